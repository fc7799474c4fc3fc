/*
 * Lists mountain names as selectable buttons below one header row that holds a favorite checkbox.
 * Adapter positions are shifted by one: position 0 is the header and position p shows items[p -
 * 1], while selectedIndex and the index passed to ItemClickListener are item indices. The header
 * checkbox shows whether FavoriteItem.FavoriteStore holds the deeplink of the selected mountain,
 * and toggling it adds or removes that favorite and then rebinds the header. setItems and
 * setSelectedIndex only store values, so rows refresh only after the caller notifies the adapter.
 */
package app.mountain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import app.forecast.FavoriteItem

import com.tallania.lammaMobile.R

import observations.ButtonViewHolder
import observations.HeaderViewHolder

class ObservationsAdapter :  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headerType = 0
    private val buttonType = 1

    private var items: List<String>? = null
    /**
     * An index into items, not an adapter position; the default 0 marks the first mountain as
     * selected.
     */
    private var selectedIndex: Int = 0
    private var listener: ItemClickListener? = null

    init {
        // Starts empty, so the adapter shows only the header until setItems is called.
        items = mutableListOf()
    }

    /**
     * Favorites key for the selected mountain, "mountain/" followed by its name; null when items
     * is null or has no entry at the selected index.
     */
    private fun mountainKey() = items?.getOrNull(selectedIndex)?.let { mountain ->"mountain/$mountain" }
    /**
     * Null when items is null or selectedIndex falls outside it.
     */
    fun getSelectedItem() = items?.getOrNull(selectedIndex)

    fun setListener(newListener: ItemClickListener?) {
        listener = newListener
    }

    fun getSelectedIndex() = selectedIndex

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setItems(newItems: List<String>?) {
        items = newItems
    }

    override fun getItemCount() : Int {
        // The extra slot is the header, so null or empty items still give one row, and three items
        // give four.
        return (items?.let { it.size } ?: 0) + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            headerType
        } else {
            buttonType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == headerType) {
            val context = holder.itemView.context
            var isFavorite : Boolean = false
            // Without a key the checkbox stays unchecked.
            mountainKey()?.let { isFavorite = FavoriteItem.FavoriteStore.containsDeeplink(context, it) }
            val headerHolder = holder as HeaderViewHolder
            // Swap in a no-op listener so restoring the checked state does not toggle the favorite
            headerHolder.checkBox.setOnCheckedChangeListener { button, check -> ignoreCheck(button, check)}
            headerHolder.checkBox.isChecked = isFavorite
            // The context captured in this bind is the one used by later toggles.
            headerHolder.checkBox.setOnCheckedChangeListener { button, check ->  onMountainChecked(context, button, check) }
        } else {
            // Position 3 maps to items[2].
            val item = items?.get(position - 1)
            val buttonHolder = holder as ButtonViewHolder
            buttonHolder.textView.text = item

            // Only the row at selectedIndex shows its overlay.
            if ((position - 1) != selectedIndex) {
                buttonHolder.overlay.visibility = View.INVISIBLE
            } else {
                buttonHolder.overlay.visibility = View.VISIBLE
            }

            holder.itemView.setOnClickListener {
                // Reports the item index captured at bind time; a click does nothing while no
                // listener is set.
                listener?.let {listener -> listener.onItemClick(position - 1) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == headerType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_observations_header, parent, false)
            return HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_observations_button, parent, false)
            return ButtonViewHolder(view)
        }
    }

    private fun ignoreCheck(button: CompoundButton, check: Boolean) {
    }

    private fun onMountainChecked(context : Context, button: CompoundButton, check: Boolean) {
        // Returns without changing anything when no mountain is at selectedIndex.
        val deeplink = mountainKey() ?: return
        val filter = items?.get(selectedIndex) ?: return
        // An empty name is neither stored nor refreshed.
        if (filter.isNotEmpty()) {
            val favorite = FavoriteItem(FavoriteItem.FavoriteType.Mountain, filter, null, deeplink)
            // The new check value is not read: whether the store already holds the deeplink
            // decides between removing and adding.
            if (FavoriteItem.FavoriteStore.containsDeeplink(context, deeplink)){
                FavoriteItem.FavoriteStore.removeFavorite(context, favorite)
            } else {
               FavoriteItem.FavoriteStore.addFavorite(context, favorite)
            }
            // Rebinding the header reloads its checked state from the store, with ignoreCheck
            // installed while it is set.
            notifyItemChanged(0)
        }
    }

    interface ItemClickListener {
        fun onItemClick(index: Int)
    }

}
