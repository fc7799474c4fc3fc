/*
 * Loads a bulletin into shared state through the subclass, then fills a drawer list of its areas
 * and two pickers: day offsets, then the times of the chosen day. It calls the subclass's show
 * with the chosen area, day and time. Subclasses only map their area type to names, images, days
 * and times; all selection state lives here as indexes. Every change flows one way: an area choice
 * runs showArea, which clamps the day and runs showTimes, which clamps the time and runs
 * showSelection. A day choice starts at showTimes, a time choice at showSelection.
 */
package app.sea

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.MapBinding
import app.legend.autoCleared
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.utils.AnalyticsHelper
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment
import com.tallania.lammamobile.utils.applyStatusBarPaddingToView
import com.tallania.lammamobile.utils.daysBetween
import com.tallania.lammamobile.utils.getToday
import com.tallania.lammamobile.utils.loadImage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ui.legenda.LegendaFragment
import ui.legenda.LegendaType
import java.util.Date

/**
 * A sea bulletin split into areas, as the open-sea and the coast screens show it: the areas are
 * listed in the end drawer (its header switches the chosen area's favourite), a day and a time
 * picker choose what the area's map and text show. It opens on the area named by the "deeplink"
 * argument, or the first one, and on today.
 */
abstract class AreaMapFragment<A : Any> : Fragment(R.layout.map) {

    protected var binding: MapBinding by autoCleared()
    private var subscription: Disposable? = null
    private var deeplink: String? = null

    /**
     * The area list, the day list and the three indexes only hold valid values after showBulletin
     * has found at least one area; the methods below index areas directly.
     */
    private var areas: List<A> = emptyList()
    private var areaIndex = 0
    private var days: List<Int> = emptyList()
    private var dayIndex = 0
    private var timeIndex = 0

    /** Title of the screen, also its analytics name. */
    protected abstract val title: String

    /** The areas of the bulletin held by WeatherState; null while it is not loaded. */
    protected abstract fun bulletinAreas(): List<A>?

    /** Fetches the bulletin into WeatherState. */
    protected abstract fun fetchBulletin(): Observable<*>

    protected abstract fun nameOf(area: A): String

    protected abstract fun labelOf(area: A): String?

    /** Drawable name of the area's map. */
    protected abstract fun mapImageOf(area: A): String

    /** The bulletin's day, from which the day offsets count. */
    protected abstract fun firstDay(): Date

    /** Day offsets from [firstDay] that the area has forecasts for. */
    protected abstract fun daysOf(area: A): List<Int>

    /** Times of the area on day offset [day]. */
    protected abstract fun timesOf(area: A, day: Int): List<String>

    /** Shows the markers and the text of the area for day offset [day], at its time [timeIndex]. */
    protected abstract fun show(area: A, day: Int, timeIndex: Int)

    /**
     * The subclasses' newInstance use this so the "deeplink" key matches the one onCreate reads.
     */
    protected fun deeplinkArguments(deeplink: String?) = Bundle().apply { putString("deeplink", deeplink) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deeplink = arguments?.getString("deeplink")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = MapBinding.bind(view)
        applyStatusBarPaddingToFragment()
        binding.recyclerView.applyStatusBarPaddingToView()
        AnalyticsHelper.instance.trackScreen(title)

        with(binding.toolbarView) {
            tvTitle.text = title
            leftButton1.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.burger))
            leftButton1.setOnClickListener { (activity as? MainActivity)?.openDrawer() }
            rightButton1.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.info))
            rightButton1.setOnClickListener { onInfoClick() }
            rightButton2.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.options))
            rightButton2.setOnClickListener { binding.drawerLayout.openDrawer(GravityCompat.END) }
        }
        binding.tvDescription.movementMethod = ScrollingMovementMethod()
        binding.layoutPlaceholder.tvRetryPlaceholder.setOnClickListener { loadBulletin() }

        // A bulletin already held in WeatherState is shown without fetching it again.
        if (bulletinAreas() == null) loadBulletin() else showBulletin()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing keeps a fetch that finishes after the view is gone from calling showBulletin
        // on it.
        subscription?.dispose()
    }

    private fun loadBulletin() {
        showPlaceholder(true, true)
        // A retry drops any fetch still running, so only the newest one shows its result.
        subscription?.dispose()
        subscription = fetchBulletin()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showBulletin() }, {
                Logger.logException(it)
                showPlaceholder(true, false)
            })
    }

    private fun showBulletin() {
        areas = bulletinAreas().orEmpty()
        if (areas.isEmpty()) {
            showPlaceholder(true, false)
            return
        }
        showPlaceholder(false, false)

        // The area whose name equals the deeplink is chosen. With no match, or no deeplink,
        // indexOfFirst gives -1 and the first area opens.
        areaIndex = areas.indexOfFirst { nameOf(it) == deeplink }.coerceAtLeast(0)
        val adapter = ObservationAdapter()
        adapter.items = areas
        adapter.selectedPosition = areaIndex
        adapter.itemClickListener = object : ObservationAdapter.ItemClickListener {
            override fun onItemClick(index: Int, item: Any?) {
                // A click that arrives after the fragment is detached is dropped before it touches
                // the binding.
                if (!isAdded) return
                adapter.selectedPosition = index
                adapter.notifyDataSetChanged()
                binding.drawerLayout.closeDrawer(GravityCompat.END)
                areaIndex = index
                showArea()
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.adapter = adapter

        val area = areas[areaIndex]
        days = daysOf(area)
        // Opens on the row whose offset equals getToday().daysBetween(firstDay()). If the area has
        // no such day, indexOf gives -1 and the first row is taken.
        dayIndex = days.indexOf(getToday().daysBetween(firstDay())).coerceAtLeast(0)
        timeIndex = 0
        binding.datePicker.setupPicker(DatePickerAdapter(binding.datePicker, DatePickerAdapter.DateType.DAY, firstDay(), days),
            dayIndex, ::onDaySelected)
        binding.timePicker.setupPicker(DatePickerAdapter(binding.timePicker, DatePickerAdapter.DateType.TIME, firstDay(),
            timesOf(area, days.getOrElse(dayIndex) { 0 })), timeIndex, ::onTimeSelected)
        showArea()
    }

    /**
     * Shows the chosen area, keeping the chosen day and time where the area has them.
     */
    private fun showArea() {
        val area = areas[areaIndex]
        binding.toolbarView.tvSubtitle.text = labelOf(area)
        binding.toolbarView.tvSubtitle.visibility = View.VISIBLE
        binding.mapImageView.loadImage(mapImageOf(area), title)

        days = daysOf(area)
        // Keeps the chosen day row if the new area has it. For example, dayIndex 3 with only two
        // days becomes 1; with no days, -1 is lifted back to 0.
        dayIndex = dayIndex.coerceAtMost(days.size - 1).coerceAtLeast(0)
        binding.datePicker.showItems(days, dayIndex)
        showTimes()
    }

    private fun showTimes() {
        val times = timesOf(areas[areaIndex], days.getOrElse(dayIndex) { 0 })
        // Same clamp as for days: a time index beyond the new day's list moves to its last time.
        timeIndex = timeIndex.coerceAtMost(times.size - 1).coerceAtLeast(0)
        binding.timePicker.showItems(times, timeIndex)
        showSelection()
    }

    private fun onDaySelected(index: Int) {
        // The pickers report a row each time they come to rest, also when it is the row already
        // chosen, so repeats are skipped here.
        if (index == dayIndex) return
        dayIndex = index
        showTimes()
    }

    private fun onTimeSelected(index: Int) {
        if (index == timeIndex) return
        timeIndex = index
        showSelection()
    }

    private fun showSelection() {
        show(areas[areaIndex], days.getOrElse(dayIndex) { 0 }, timeIndex)
    }

    private fun onInfoClick() {
        val activity = activity ?: return
        val legenda = LegendaFragment.newInstance(LegendaType.SEA)
        // The legend is added over the fragment container and put on the back stack, so back
        // returns to this screen.
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, legenda)
            .addToBackStack(legenda.javaClass.simpleName)
            .commit()
    }

    /**
     * With [visible], the placeholder covers the screen, showing the progress bar while [loading]
     * and the error with its retry button otherwise.
     */
    private fun showPlaceholder(visible: Boolean, loading: Boolean) {
        with(binding.layoutPlaceholder) {
            progressBarPlaceholder.visibility = if (loading) View.VISIBLE else View.GONE
            tvErrorPlaceholder.visibility = if (loading) View.GONE else View.VISIBLE
            tvRetryPlaceholder.visibility = if (loading) View.GONE else View.VISIBLE
            root.visibility = if (visible) View.VISIBLE else View.GONE
        }
        // INVISIBLE keeps the content's layout size while the placeholder covers it.
        binding.constraintLayout.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }
}
