/*
 * Renders FavoriteItem rows and reports taps on a row, its home button or its remove button to the
 * Listener. The adapter keeps no storage of its own. items is replaced from outside, and each bind
 * captures that row's item in its three click handlers.
 */
package favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.forecast.FavoriteItem
import com.tallania.lammaMobile.R

/**
 * One row a favourite: title, subtitle, a home button (opaque for the home favourite) and a
 * remove button.
 */
class FavoritesAdapter(private val listener: Listener) : RecyclerView.Adapter<FavoritesAdapter.ViewHolder>() {

    interface Listener {
        fun onFavoriteClicked(favorite: FavoriteItem)
        fun onHomeClicked(favorite: FavoriteItem)
        fun onRemoveClicked(favorite: FavoriteItem)
    }

    /**
     * Assigning a new list does not notify the RecyclerView; the caller must call
     * notifyDataSetChanged afterwards.
     */
    var items: List<FavoriteItem> = listOf()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_favorite, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val favorite = items[position]
        holder.titleView.text = favorite.title
        holder.subTitleView.text = favorite.subTitle
        // A null or empty subtitle hides the view entirely (isVisible false means GONE), so the
        // row leaves no blank line for it.
        holder.subTitleView.isVisible = !favorite.subTitle.isNullOrEmpty()
        // Every row shows the home button, and only its alpha marks the home favourite: 1 for that
        // favourite and 0.3 for the rest.
        holder.homeButton.alpha = if (favorite.home) 1f else 0.3f
        holder.itemView.setOnClickListener { listener.onFavoriteClicked(favorite) }
        holder.homeButton.setOnClickListener { listener.onHomeClicked(favorite) }
        holder.removeButton.setOnClickListener { listener.onRemoveClicked(favorite) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.textViewTitle)
        val subTitleView: TextView = itemView.findViewById(R.id.textViewSubtitle)
        val homeButton: ImageButton = itemView.findViewById(R.id.buttonHome)
        val removeButton: ImageButton = itemView.findViewById(R.id.buttonRemove)
    }
}
