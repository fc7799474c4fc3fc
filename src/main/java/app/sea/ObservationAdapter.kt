/*
 * Backs the observations list, where position 0 is a header with a favorite checkbox and each
 * later position shows items[position - 1] as a button labeled from LegendCatalog.regionLabels.
 * selectedPosition indexes items directly, not adapter positions. The header checkbox reflects
 * whether the selected Area or MeteoArea is stored as a favorite, keyed by a "sea/" or "beach/"
 * deeplink. Row taps go to itemClickListener with the item index, and the caller decides what
 * becomes selected.
 */
package app.sea

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.legend.LegendCatalog
import com.tallania.lammaMobile.R
import app.forecast.Area
import app.forecast.FavoriteItem
import app.forecast.MeteoArea
import observations.ButtonViewHolder
import observations.HeaderViewHolder

class ObservationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val buttonViewType = 1
    /**
     * Only position 0 gets this type; getItemCount adds one row for the header on top of items.
     */
    private var headerViewType = 0

    var items: List<Any>? = arrayListOf()
    var selectedPosition = 0
    var itemClickListener: ItemClickListener? = null
    
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerViewType else buttonViewType
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == headerViewType) {
            val context = viewHolder.itemView.context
            val deeplink = buildSelectedKey()
            val isFav = deeplink?.let { FavoriteItem.FavoriteStore.containsDeeplink(context, it) } ?: false
            
            val headerViewHolder = viewHolder as HeaderViewHolder
            
            // Remove listener to avoid state jittering
            headerViewHolder.checkBox.setOnCheckedChangeListener { _, _ -> }
            headerViewHolder.checkBox.isChecked = isFav
    
            // The key and the selected item are read again at click time, so a toggle acts on
            // whatever is selected then; with no key the click does nothing.
            headerViewHolder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                val key = buildSelectedKey() ?: return@setOnCheckedChangeListener
                
                // Area maps to Sea and MeteoArea maps to Beach, each paired with its region label;
                // any other item yields null.
                val pair = when (val item = getSelectedItem()) {
                    is Area -> FavoriteItem.FavoriteType.Sea to (LegendCatalog.regionLabels[item.name] ?: "")
                    is MeteoArea -> FavoriteItem.FavoriteType.Beach to (LegendCatalog.regionLabels[item.getName()] ?: "")
                    else -> null
                }
                
                // An item with no label in regionLabels is not stored, and the header is not
                // rebound.
                if (pair != null && pair.second.isNotEmpty()) {
                    val favoriteItem = FavoriteItem(pair.first, pair.second, null, key)
    
                    // The store's current content decides whether this click adds or removes the
                    // favorite; the isChecked argument is not used.
                    if (FavoriteItem.FavoriteStore.containsDeeplink(context, key)) {
                        // It was added, now user clicked to remove
                        FavoriteItem.FavoriteStore.removeFavorite(context, favoriteItem)
                    } else {
                        // It was removed, now user clicked to add
                        FavoriteItem.FavoriteStore.addFavorite(context, favoriteItem)
                    }
                    
                // Notify change so the header is bound again
                notifyItemChanged(0)
                }
            }
        } else {
            // Adapter position 1 maps to items[0] because the header takes position 0; a null list
            // leaves the row unbound.
            val item = items?.get(position - 1)
                ?: return

            val buttonViewHolder = viewHolder as ButtonViewHolder
            
            when (item) {
                is Area -> buttonViewHolder.textView.text = LegendCatalog.regionLabels[item.name]
                is MeteoArea -> buttonViewHolder.textView.text = LegendCatalog.regionLabels[item.getName()]
            }

            // The overlay marks the selected row by comparing the item index (position - 1) with
            // selectedPosition.
            buttonViewHolder.overlay.visibility = if (position - 1 != selectedPosition) View.INVISIBLE else View.VISIBLE

            viewHolder.itemView.setOnClickListener { view ->
                onRowClicked(position, item, view)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == headerViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_observations_header, parent, false)
            return HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_observations_button, parent, false)
            return ButtonViewHolder(view)
        }
    }

    override fun getItemCount(): Int = (items?.size ?: 0) + 1
    
    private fun onRowClicked(position: Int, item: Any?, view: View) {
        // Reports the item index, not the adapter position, e.g. adapter position 3 is reported as
        // 2.
        itemClickListener?.onItemClick(position - 1, item)
    }
    
    fun getSelectedItem(): Any? {
        // A null items list, or a selectedPosition outside it, returns null.
        return items?.getOrNull(selectedPosition)
    }


    private fun buildSelectedKey(): String? {
        val item = getSelectedItem()
        // The returned string doubles as the favorite's deeplink, e.g. an Area named "north" gives
        // "sea/north".
        return if (item is Area) "sea/${item.name}" else if (item is MeteoArea) "beach/${item.getName()}" else null
    }

    interface ItemClickListener {
        fun onItemClick(index: Int, item: Any?)
    }
}
