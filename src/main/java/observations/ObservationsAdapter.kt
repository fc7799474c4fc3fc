/*
 * Feeds a RecyclerView one header row followed by one button row per RadarLayer. Position 0 is
 * always the header, so positions after it are shifted by one and position p shows items[p - 1].
 * The header checkbox reflects and toggles whether the layer at selectedIndex is stored as a
 * favorite under its observation key. Button taps are passed as item indexes to the listener,
 * which is expected to update selectedIndex and rebind.
 */
package observations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R
import app.forecast.FavoriteItem
import app.forecast.RadarLayer

class ObservationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val buttonViewType = 1
    private var headerViewType = 0

    var selectedIndex = 0
    var items: List<RadarLayer>? = ArrayList()
    var listener: ItemClickListener? = null

    override fun getItemCount(): Int {
        // The extra one is the header, so a null or empty list still yields one row.
        return (items?.size ?: 0) + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerViewType else buttonViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        if (viewType == headerViewType) {
            val context = holder.itemView.context
            var isCheck = false

            getObservationKey()?.let {
                isCheck = FavoriteItem.FavoriteStore.containsDeeplink(context, it)
            }

            val headerHolder = holder as HeaderViewHolder

            // The old listener is cleared before isChecked is set, so rebinding a recycled header
            // does not fire a toggle as if the user had tapped it.
            headerHolder.checkBox.setOnCheckedChangeListener { _, _ -> }
            headerHolder.checkBox.isChecked = isCheck
            headerHolder.checkBox.setOnCheckedChangeListener { _, _ ->
                getObservationKey()?.let {
                    // The favorite is built from the same selectedIndex entry that
                    // getObservationKey used, so its name and key belong to one layer.
                    val item = items?.get(selectedIndex)
                    if (item != null && item.name.isNotEmpty()) {
                        val favorite = FavoriteItem(FavoriteItem.FavoriteType.Observation, item.name, null, it)
                        if (FavoriteItem.FavoriteStore.containsDeeplink(context, it)) {
                            FavoriteItem.FavoriteStore.removeFavorite(context, favorite)
                        } else {
                            FavoriteItem.FavoriteStore.addFavorite(context, favorite)
                        }
                        // Rebinds the header so the checkbox is read back from the store after the
                        // change.
                        notifyItemChanged(0)
                    }
                }
            }
        } else {
            // Subtracts the header row: position 3 maps to items[2].
            val index = position - 1
            val item = items?.get(index)

            val buttonHolder = holder as ButtonViewHolder

            buttonHolder.textView.text = item?.name

            buttonHolder.overlay.visibility = if (index == selectedIndex) View.VISIBLE else View.INVISIBLE
            // Passes the item index, not the adapter position, so the listener can use it directly
            // as selectedIndex.
            holder.itemView.setOnClickListener { listener?.onItemClick(index) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == headerViewType) {
            val view = inflater.inflate(R.layout.row_observations_header, parent, false)
            return HeaderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.row_observations_button, parent, false)
            return ButtonViewHolder(view)
        }
    }

    /**
     * This returns null when items is null or has no entry at selectedIndex.
     */
    private fun getObservationKey(): String? {
        // The key is "observation/<item.id>".
        items?.getOrNull(selectedIndex)?.let { return "observation/${it.id}" }
        return null
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
