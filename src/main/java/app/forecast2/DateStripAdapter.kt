/*
 * Feeds a horizontal RecyclerView strip of labels. In DAY mode each item is a day offset from
 * todayAtMidnight and is shown as an Italian weekday-and-day label, with an optional fixed label
 * on the last row. In TIME mode the item's toString is shown. selectedIndex sets the font weight
 * and the fading of every row, and tapping a row scrolls the list to it. Nothing in this class
 * calls notify, so changes to items or selectedIndex need an external refresh.
 */
package app.forecast2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.models.TextViewHolder
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.utils.capitalize
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class DateStripAdapter(
    private val recyclerView: RecyclerView,
    private val dateType: DateType,
    private val todayAtMidnight: Date,
    var items: List<Any?>?,
    private val hasLastItemLabel: Boolean = false
) : RecyclerView.Adapter<TextViewHolder>() {

    enum class DateType {
        DAY, TIME
    }

    /**
     * Index of the row shown in semibold at full opacity; every other row is light and fades with
     * its distance from this index.
     */
    var selectedIndex: Int = 0

    /**
     * Formats a date as an abbreviated Italian weekday plus the day of the month, which is then
     * capitalized.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("E d", Locale.ITALIAN)

    private fun scrollToPosition(position: Int, view: View) {
        recyclerView.scrollToPosition(position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        var title: String

        // A fresh Calendar is taken on each bind, so day offsets never build up across rows.
        val calendar = Calendar.getInstance()
        calendar.time = todayAtMidnight

        if (dateType == DateType.DAY) {
            if (position == itemCount - 1 && hasLastItemLabel) {
                title = "15 gg"
            } else {
                // A null item counts as offset 0; an item of 2 gives the date two days after
                // todayAtMidnight.
                calendar.add(Calendar.DATE, items?.get(position) as Int? ?: 0)

                title = dateFormat.format(calendar.time)
                title = title.capitalize()
            }
        } else {
            title = items?.get(position).toString()
        }

        holder.textView.text = title
        holder.textView.typeface = ResourcesCompat.getFont(holder.textView.context, if (position == selectedIndex) R.font.montserrat_semibold else R.font.montserrat_light)
        // Alpha drops by 0.2 per step away from the selection: one row away gives 0.8, three rows
        // away gives 0.4.
        holder.textView.alpha = if (position != selectedIndex) 1F - (abs(position - selectedIndex) * .2f) else 1f

        holder.itemView.setOnClickListener { v -> scrollToPosition(position, v) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.row_horizontalpicker, parent, false)

        // Converts 8dp to pixels. DAY rows are padded at the bottom and TIME rows at the top.
        val p = (8 * view.resources.displayMetrics.density).toInt()
        if (dateType == DateType.DAY) {
            view.setPadding(0, 0, 0, p)
        } else if (dateType == DateType.TIME) {
            view.setPadding(0, p, 0, 0)
        }

        return TextViewHolder(view)
    }
}
