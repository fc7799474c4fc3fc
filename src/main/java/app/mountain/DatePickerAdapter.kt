/*
 * Shows a horizontal picker row of either days or times. In DAY mode each item is an integer
 * offset in days from refDateAtMidnight, rendered in Italian as the short weekday plus the day of
 * the month; in TIME mode each item is shown through toString. The row at selectedPosition gets
 * the semibold font and full opacity, while other rows use the light font and fade with their
 * distance from it. Tapping a row only scrolls the RecyclerView to it.
 */
package app.mountain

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

/**
 * items is read as day offsets in DAY mode and as any values in TIME mode; a null list gives zero
 * rows.
 */
class DatePickerAdapter(private val recyclerView: RecyclerView,
                        private val dateType: DateType,
                        private val refDateAtMidnight: Date,
                        private val items: List<Any>?) : RecyclerView.Adapter<TextViewHolder>() {

    /**
     * Not checked against the item count, and setting it does not notify the adapter, so rows
     * restyle only when they are next bound.
     */
    private var selectedPosition = 0
    private var dateFormat: SimpleDateFormat? = SimpleDateFormat("E d", Locale.ITALIAN)

    fun setSelectedPosition(selected: Int) {
        selectedPosition = selected
    }

    override fun getItemCount(): Int {
        return items?.let { it.size } ?: 0
    }

    fun getSelectedPosition() : Int {
        return selectedPosition
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = refDateAtMidnight

        val text = if (dateType == DateType.DAY) {
            // A non-Int entry falls back to offset 0, the reference day itself. An offset of 2
            // moves the midnight calendar two days forward.
            val offset = (items?.get(position) as? Int) ?: 0
            calendar.add(Calendar.DATE, offset)
            dateFormat?.format(calendar.time)?.capitalize() ?: ""
        } else {
            items?.get(position).toString()
        }

        holder.textView.text = text
        holder.textView.typeface = ResourcesCompat.getFont(holder.textView.context,
            if (position == selectedPosition) {
                R.font.montserrat_semibold
            } else {
                R.font.montserrat_light
            })
        // Opacity drops by 0.2 for each row of distance from the selection: two rows away gives
        // 1.0 - 2 × 0.2 = 0.6.
        holder.textView.alpha = if (position != selectedPosition) 1.0f - (abs(position - selectedPosition) * .20f) else 1.0f

        holder.itemView.setOnClickListener {
            // The tap only scrolls to the row and does not change selectedPosition here.
            recyclerView.smoothScrollToPosition(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val view  = LayoutInflater.from(parent.context).inflate(R.layout.row_horizontalpicker, parent, false)
        val scale = view.resources.displayMetrics.density
        // Converts 8 dp to pixels, for example 16 px at density 2.0. DAY rows get it as bottom
        // padding and TIME rows as top padding.
        val padding = (scale * 8).toInt()
        if (dateType == DateType.DAY) {
            view.setPadding(0, 0, 0, padding)
        } else if (dateType == DateType.TIME) {
            view.setPadding(0, padding, 0, 0)
        }

        return TextViewHolder(view)
    }

    enum class DateType {
        DAY, TIME
    }

}
