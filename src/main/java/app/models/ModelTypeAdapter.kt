/*
 * Lists text labels and marks one selected row by showing its overlay view. A tap makes that row
 * the selection, redraws every row so the previous overlay hides, and then reports the index to
 * the listener. setSelected and setItems change state without notifying, so callers refresh the
 * list themselves.
 */
package app.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class ModelTypeAdapter : RecyclerView.Adapter<OverlayViewHolder> () {
	private var selected = 0
	private var items: List<String?>? = ArrayList()
	private var listener: Listener? = null

	interface Listener {
		fun onSelected(index: Int)
	}

	fun setListener(listener: ModelTypeAdapter.Listener?) {
		this.listener = listener
	}

	fun setSelected(index: Int) {
		selected = index
	}

	override fun getItemCount() = items?.size ?: 0

	override fun onBindViewHolder(holder: OverlayViewHolder, position: Int) {
		holder.getTextView().text = items?.get(position)
		holder.getOverlayView().visibility = if (position == selected) View.VISIBLE else View.INVISIBLE

		holder.itemView.setOnClickListener { onItemClick(this, position, it) }
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverlayViewHolder {
		val v = LayoutInflater.from(parent.context).inflate(R.layout.row_model_type, parent, false)
		return OverlayViewHolder(v)
	}

	private fun onItemClick(adapter: ModelTypeAdapter, position: Int, view: View) {
		// The listener is called last, after the new selection is stored and the rows are redrawn.
		adapter.selected = position
		adapter.notifyDataSetChanged()
		adapter.listener?.onSelected(position)
	}

	fun setItems(items: List<String?>?) {
		this.items = items
	}
}
