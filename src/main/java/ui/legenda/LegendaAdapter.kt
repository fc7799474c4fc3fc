/*
 * Shows a legend as a vertical list of mixed rows, where the runtime class of each entry picks one
 * of six row layouts. getItemViewType maps the entry's class to a view type, and
 * onCreateViewHolder inflates the matching row and holder. onBindViewHolder then matches on the
 * holder class and casts the entry at that position back to the class it expects. The items list
 * is the only shared state, and setItems replaces it without notifying observers, so the list has
 * to be in place before the adapter is attached.
 */
package ui.legenda

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.legend.ImageKeyTextPair
import app.legend.ImageTextPair
import app.legend.ImageTitlePair
import app.legend.TextHolder
import app.legend.TitleHolder
import app.legend.TitleTextPair
import com.tallania.lammaMobile.R

class LegendaAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each code must appear as a branch in both getItemViewType and onCreateViewHolder, or rows
     * get the wrong holder.
     */
    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_TEXT = 1
        private const val TYPE_TWO_COLUMNS = 2
        private const val TYPE_SEA = 3
        private const val TYPE_WIND = 4
        private const val TYPE_SYMBOL = 5
    }

    /**
     * Both null and an empty list give zero rows.
     */
    private var items: List<Any>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Any entry that is not one of the five named classes becomes TYPE_SYMBOL, so it must be a
        // ImageTitlePair to bind.
        return when (items?.get(position)) {
            is TitleHolder -> TYPE_TITLE
            is TextHolder -> TYPE_TEXT
            is TitleTextPair -> TYPE_TWO_COLUMNS
            is ImageTextPair -> TYPE_SEA
            is ImageKeyTextPair -> TYPE_WIND
            else -> TYPE_SYMBOL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TITLE -> TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_legenda_title, parent, false))
            TYPE_TEXT -> TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_legenda_text, parent, false))
            TYPE_TWO_COLUMNS -> TwoColumnsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_legenda_text_twocolumns, parent, false))
            TYPE_SEA -> SeaViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_legenda_sea, parent, false))
            TYPE_WIND -> WindViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_legenda_wind, parent, false))
            else -> SymbolViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_legenda_symbol, parent, false))
        }
    }

    /**
     * The items!! calls are only reached when getItemCount is above zero, which needs items to be
     * non-null. A cast throws if an entry's class does not match the holder made for its view
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> {
                val item = items!![position] as TitleHolder
                holder.textView.text = item.title
            }
            is TextViewHolder -> {
                val item = items!![position] as TextHolder
                // The text is parsed as HTML, so its tags become styling rather than visible
                // characters.
                holder.textView.text = Html.fromHtml(item.text)
            }
            is TwoColumnsViewHolder -> {
                val item = items!![position] as TitleTextPair
                holder.titleView.text = item.title
                holder.descView.text = item.text
            }
            is SeaViewHolder -> {
                val item = items!![position] as ImageTextPair
                holder.seaView.setup(item.imageKey)
                holder.textView.text = item.text

                // Upward shift of the sea marker in dp, depending on the marker shown
                val dy = when(item.imageKey) {
                    "mare_largo_50" -> 5.0f
                    "mare_largo_30" -> 5.0f
                    "mare_largo_15" -> 10.0f
                    "mare_largo_10" -> 11.0f
                    "mare_largo_04" -> 15.0f
                    "mare_largo_02" -> 15.0f
                    else -> 0.0f
                }
                // The cast needs the parent of seaView to be a FrameLayout. The else value of 0
                // clears a margin left on a recycled holder by an earlier marker.
                val layoutParams = holder.seaView.layoutParams as FrameLayout.LayoutParams
                // The dp value is converted to pixels; for example, mare_largo_15 gives 10 dp,
                // which at density 2.0 becomes a topMargin of -20.
                layoutParams.topMargin = -(dy * holder.seaView.resources.displayMetrics.density).toInt()
            }
            is WindViewHolder -> {
                val item = items!![position] as ImageKeyTextPair
                holder.windView.setup(item.imageKey)
                holder.textView.text = item.text
            }
            is SymbolViewHolder -> {
                val item = items!![position] as ImageTitlePair
                holder.textView.text = item.title
                // The drawable is found by name at run time, so imageName must name a drawable in
                // the app's own package.
                val resId = holder.imageView.context.resources.getIdentifier(item.imageName, "drawable", holder.imageView.context.packageName)
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(holder.imageView.context, resId))
            }
        }
    }

    fun setItems(list: List<Any>?) {
        this.items = list
    }

}
