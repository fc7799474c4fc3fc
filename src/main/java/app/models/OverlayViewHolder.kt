/*
 * Looks up a row's label and its selection overlay once, at creation. Binding then reuses them
 * instead of searching the view tree each time.
 */
package app.models

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class OverlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	private val textView: TextView = itemView.findViewById(R.id.textView)
	private val overlayView: View = itemView.findViewById(R.id.overlaySelected)

	fun getOverlayView(): View {
		return overlayView
	}

	fun getTextView(): TextView {
		return textView
	}
}
