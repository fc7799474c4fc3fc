/*
 * Shows a horizontal strip of day or hour labels, one per integer offset applied to a reference
 * date. On binding, the selected position gets a semibold font and the other rows a light one, and
 * rows fade with their distance from the selection. A tap only smooth-scrolls the RecyclerView.
 * The selection and offsets are set through setSelectedIndex and setOffsets, which do not notify
 * the adapter, so the caller must trigger a rebind.
 */
package app.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammamobile.utils.capitalize
import com.tallania.lammaMobile.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class HorizontalPickerAdapter(private val recyclerView: RecyclerView, private val dateType: DateType, private val refDate: Date, private var offsets :List<Int>?) : RecyclerView.Adapter<TextViewHolder> () {

	enum class DateType {
		DAY, HOUR
	}
	private var selectedIndex =  0
	/**
	 * DAY prints the abbreviated weekday and HOUR prints hour and minutes, both using Italian
	 * locale names.
	 */
	private var formatter: SimpleDateFormat? = SimpleDateFormat(if(dateType == DateType.DAY) "E" else "H:mm", Locale.ITALIAN)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
		val v = LayoutInflater.from(parent.context).inflate(R.layout.row_horizontalpicker, parent, false)
		// Eight dp, for example 16 px at density 2. It goes below day labels and above hour
		// labels.
		val padding = (8 * v.resources.displayMetrics.density).toInt()
		if(dateType == DateType.DAY) {
			v.setPadding(0,0,0,padding)
		} else if(dateType == DateType.HOUR) {
			v.setPadding(0,padding,0,0)
		}
		return TextViewHolder(v)
	}

	fun setOffsets(offsets: List<Int>?) {
		this.offsets = offsets
	}

	fun setSelectedIndex(index: Int) {
		selectedIndex = index
	}

	override fun getItemCount(): Int {
		return offsets?.size ?: 0
	}

	private fun onItemClick(adapter: HorizontalPickerAdapter, position: Int, view: View) {
		adapter.recyclerView.smoothScrollToPosition(position)
	}

	fun formatLabel(position: Int): String {
		val cal = Calendar.getInstance();
		cal.time = refDate
		return if(dateType == DateType.DAY) {
			cal.add(Calendar.DATE, offsets?.get(position) ?: 0)
			formatter?.format(cal.time)?.capitalize() ?: ""
		} else {
			// For HOUR the offset replaces the hour of day and refDate's minutes stay, so offset
			// 14 with a 09:30 reference formats as "14:30".
			cal.set(Calendar.HOUR_OF_DAY, offsets?.get(position) ?: 0)
			formatter?.format(cal.time) ?: "" // e.g: 12:00 (Italian locale)
		}
	}

	fun selectedIndex() : Int {
		return selectedIndex
	}

	/**
	 * Opacity drops by 0.2 for each position of distance from the selection, so a row two places
	 * away is drawn at 0.6.
	 */
	override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
		holder.textView.text = formatLabel(position)

		// Imposta lo stato di visualizzazione in base all'elemento selezionato
		val font = ResourcesCompat.getFont(holder.textView.context,
			if (position == selectedIndex) R.font.montserrat_semibold else R.font.montserrat_light
		)
		holder.textView.typeface = font

		// Modifica l'opacità delle celle vicine
		holder.textView.alpha = if (position == selectedIndex) 1.0f else 1.0f - 0.2f * abs(position - selectedIndex)

		holder.itemView.setOnClickListener { onItemClick(this, position, it) }
	}

}
