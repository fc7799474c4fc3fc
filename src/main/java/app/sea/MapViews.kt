/*
 * Extension functions shared by the map screens. setupPicker and showItems turn a RecyclerView of
 * DatePickerAdapter rows into a snapping day or time picker; showMarkers lays marker views on a
 * percent layout; showTexts fills the description. Pickers work only through the adapter's
 * selectedIndex and items. setupPicker must run on a view before showItems, which replaces the
 * rows in place without adding listeners.
 */
package app.sea

import android.support.percent.PercentFrameLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.forecast.GridPoint
import app.legend.ColorSpec
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.utils.SlowLinearLayoutManager
import com.tallania.lammamobile.utils.highlightText
import com.tallania.lammamobile.utils.loadImage
import com.tallania.lammamobile.views.SeaMarkerLayout
import com.tallania.lammamobile.views.WindMarkerLayout

/**
 * Makes this RecyclerView (once per data set) a horizontal picker for [adapter], centred on
 * [selected]: rows snap to
 * the middle, the middle row is highlighted while scrolling, and [onSelected] gets its index once
 * the picker rests (after a drag or fling, or after a tap, which jumps to the row).
 */
fun RecyclerView.setupPicker(adapter: DatePickerAdapter, selected: Int, onSelected: (Int) -> Unit) {
    val snapHelper = LinearSnapHelper()
    snapHelper.attachToRecyclerView(this)
    layoutManager = SlowLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    adapter.selectedIndex = selected
    this.adapter = adapter

    // Side padding that lets the first and last rows reach the middle: a row 80dp wide.
    fun sidePadding() = ((width - 80 * resources.displayMetrics.density) / 2).toInt().coerceAtLeast(0)

    // A row counts as centred only once the side padding is in place; before that, the snapped row
    // is not the middle one, so null is returned.
    fun centred(): Int? = snapHelper.findSnapView(layoutManager)
        ?.let { getChildAdapterPosition(it) }
        ?.takeIf { it != RecyclerView.NO_POSITION && paddingLeft == sidePadding() }

    fun highlight(index: Int) {
        // Skipping an unchanged index avoids posting a full rebind on every scrolled pixel.
        if (index == adapter.selectedIndex) return
        adapter.selectedIndex = index
        // Adapter changes are refused inside scroll and layout callbacks.
        post { adapter.notifyDataSetChanged() }
    }

    fun rest() {
        // Only an idle picker has a settled row; during a drag or fling, onScrolled only moves the
        // highlight.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        val index = centred() ?: return
        highlight(index)
        // Delivered after the scroll or layout pass, and only while this adapter is the picker's.
        post { if (this.adapter === adapter) onSelected(index) }
    }

    // These listeners keep this call's adapter. Once a later setupPicker sets another adapter,
    // rest posts no onSelected from them.
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            centred()?.let(::highlight)
            rest()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            rest()
        }
    })
    // A tap jumps with scrollToPosition, which lays the rows out again without a scroll state
    // change; the new middle row is taken after that layout. The padding, known once the picker
    // has its width, moves the rows, so the chosen one is scrolled to again.
    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        val padding = sidePadding()
        // For example, a width of 1080 px at density 3 gives (1080 − 240) / 2 = 420 px. Setting
        // the padding lays the rows out again, and in the layout that follows, with the padding
        // equal, rest runs.
        if (paddingLeft == padding) rest() else post {
            setPadding(padding, 0, padding, 0)
            scrollToPosition(adapter.selectedIndex)
        }
    }
    // This first jump happens before the padding is known; the layout listener repeats it.
    scrollToPosition(selected)
}

/** Puts [items] in a picker set up by [setupPicker], centred on [selected]. */
fun RecyclerView.showItems(items: List<Any>, selected: Int) {
    // The cast needs a picker already set up by setupPicker.
    val adapter = adapter as DatePickerAdapter
    adapter.items = items
    adapter.selectedIndex = selected
    adapter.notifyDataSetChanged()
    scrollToPosition(selected)
}

/**
 * Shows one marker per point on this map overlay, centred on the place that [positions] gives for
 * the point's key ([ColorSpec] x, y and size as fractions of the map). Points whose key has no place are
 * left out. Images named "h_…" are wind markers and "mare_largo_…" sea markers; any other name is
 * a drawable.
 */
fun PercentFrameLayout.showMarkers(points: List<GridPoint>, positions: Map<String, ColorSpec>, key: (GridPoint) -> String = { it.point }) {
    removeAllViews()
    for (point in points) {
        // Points are placed by key, so two points with the same key land on the same spot.
        val spec = positions[key(point)] ?: continue
        val marker: View = when {
            point.image.startsWith("h_") -> WindMarkerLayout(context).apply { setup(point.image) }
            point.image.startsWith("mare_largo_") -> SeaMarkerLayout(context).apply { setup(point.image) }
            else -> ImageView(context).apply { loadImage(point.image, "Map") }
        }
        val params = PercentFrameLayout.LayoutParams(0, 0)
        params.percentLayoutInfo.apply {
            // x and y are the marker's centre; the maps are square, so its height is size too.
            leftMarginPercent = spec.x - spec.size / 2
            // For example, x 0.5, y 0.3 and size 0.1 give a left margin of 0.45, a top margin of
            // 0.25 and a width of 0.1 of the map.
            topMarginPercent = spec.y - spec.size / 2
            widthPercent = spec.size
            aspectRatio = 1f
        }
        addView(marker, params)
    }
}

/**
 * Shows each (label, text) pair as a paragraph with its label in bold; pairs without text are
 * left out.
 */
fun TextView.showTexts(parts: List<Pair<String, String>>) {
    // For example, ("Cielo:", "sereno") and ("Venti:", " ") give one paragraph, "Cielo: sereno";
    // trim removes the trailing blank lines.
    text = TextUtils.concat(*parts.filter { it.second.isNotBlank() }
        .map { (label, body) -> "$label $body\n\n".highlightText(label, R.font.montserrat_semibold, context) }
        .toTypedArray()).trim()
    // New text starts at its top, since the screens make this view scroll.
    scrollTo(0, 0)
}
