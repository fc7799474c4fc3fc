/*
 * Feeds a horizontal RecyclerView picker whose rows show either day labels or times. For DAY, each
 * item is an integer day offset added to a midnight reference date, formatted in Italian as
 * weekday and day number, then capitalized. For TIME, the item's text is shown as it is. The row
 * at selectedIndex is drawn semibold and fully opaque, other rows fade with distance, and tapping
 * a row scrolls the list to it.
 */
package app.sea

import android.view.LayoutInflater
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

class DatePickerAdapter(private val recyclerView: RecyclerView, private val dateType: DateType, private val refDateAtMidnight: Date, var items: List<Any>?) :
    RecyclerView.Adapter<TextViewHolder>() {

    enum class DateType {
        DAY, TIME
    }

    /**
     * Row drawn as selected; this adapter only reads it, so callers set it and rebind to move the
     * highlight.
     */
    var selectedIndex: Int = 0

    private var dateFormat: SimpleDateFormat? = SimpleDateFormat("E d", Locale.ITALIAN)


    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val cal = Calendar.getInstance()
        // A fresh Calendar per bind starts from the reference date, so day offsets never add up
        // across rows.
        cal.time = refDateAtMidnight

        val text = if (dateType == DateType.DAY) {
            // A null list or null element counts as offset 0, which shows the reference day
            // itself.
            val days = items?.get(position) as Int? ?: 0
            cal.add(Calendar.DATE, days)
            dateFormat?.format(cal.time)?.capitalize() ?: ""
        } else {
            items?.get(position).toString()
        }
        holder.textView.text = text

        holder.textView.setTypeface(ResourcesCompat.getFont(holder.textView.context,
            if (position == selectedIndex)
                R.font.montserrat_semibold
            else
                R.font.montserrat_light))


        // Opacity drops by 0.2 for each row of distance from the selection, e.g. two rows away
        // gives 1 - 0.4 = 0.6.
        holder.textView.alpha = if (position == selectedIndex) 1f else 1f - (abs(position - selectedIndex) * 0.2f)

        holder.itemView.setOnClickListener {
            scrollToItem(position)
        }
    }

    private fun scrollToItem(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_horizontalpicker, parent, false)
        // 8 dp becomes pixels through screen density, e.g. 8 × 2.0 = 16 px; DAY rows pad below the
        // text and TIME rows pad above it.
        val marginDp = 8
        val displayMetrics = view.resources.displayMetrics
        val marginPx = (marginDp * displayMetrics.density).toInt()
        if (dateType == DateType.DAY) {
            view.setPadding(0, 0, 0, marginPx)
        } else if (dateType == DateType.TIME) {
            view.setPadding(0, marginPx, 0, 0)
        }

        return TextViewHolder(view)
    }
}
