/*
 * Turns a short list of icon resources into an effectively endless carousel and marks one position
 * as selected. onBindViewHolder sets each row's image from the wrapped index and then styles it.
 * After selectedIndex changes, refresh restyles only the rows attached on screen, and rows
 * scrolled in later pick up the new state as they are bound.
 */
package splash

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

/**
 * Endless carousel of weather icons on the splash screen. Positions run past the list and wrap
 * (position 12 shows icon 0 again); the icon at [selectedIndex] is shown full size, the others
 * smaller and faded.
 */
class SplashAdapter(private val recyclerView: RecyclerView, private val icons: List<Int>) :
    RecyclerView.Adapter<SplashAdapter.IconViewHolder>() {

    /**
     * An adapter position, not an icon index: highlight compares it with the unwrapped position,
     * so with 12 icons positions 0 and 12 are never both selected.
     */
    var selectedIndex = 0

    class IconViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    /**
     * Int.MAX_VALUE makes scrolling effectively endless; an empty list reports 0 rows, so
     * onBindViewHolder is never asked to take position % 0.
     */
    override fun getItemCount() = if (icons.isEmpty()) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = IconViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_splash_icon, parent, false) as ImageView
    )

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        holder.imageView.setImageResource(icons[position % icons.size])
        highlight(holder, position)
    }

    /**
     * Updates the icons on screen after [selectedIndex] has changed.
     */
    fun refresh() {
        // Only attached children are walked; rows off screen are restyled by onBindViewHolder when
        // they are bound again.
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? IconViewHolder ?: continue
            highlight(holder, holder.bindingAdapterPosition)
        }
    }

    private fun highlight(holder: IconViewHolder, position: Int) {
        val selected = position == selectedIndex
        holder.imageView.alpha = if (selected) 1f else 0.5f
        holder.imageView.scaleX = if (selected) 1f else 0.7f
        holder.imageView.scaleY = holder.imageView.scaleX
    }
}
