/*
 * Loads the week and the 15-day forecasts together, joins their days into one list and drives two
 * pickers: the day, then that day's times, taken from the day's maps filtered by the current
 * group. The state is two indexes and the group. Every change clamps the time index through
 * refreshTimes before showMap reads the map at that index and draws its markers and texts. Both
 * pickers use today as their base date, with days given as dayId offsets from it.
 */
package app.tuscany

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.databinding.MapLayoutBinding
import app.forecast.DayForecast
import app.forecast.Forecasts
import app.forecast.ImageGroup
import app.forecast.MapImage
import app.forecast.WeatherState
import app.legend.LegendCatalog
import app.legend.autoCleared
import app.resources.WeatherRepository
import app.sea.DatePickerAdapter
import app.sea.setupPicker
import app.sea.showItems
import app.sea.showMarkers
import app.sea.showTexts
import app.ui.search.SearchFragment
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.utils.AnalyticsHelper
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment
import com.tallania.lammamobile.utils.getToday
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import ui.legenda.LegendaFragment
import ui.legenda.LegendaType

/**
 * Regional forecast for Tuscany: the five daily files followed by the days of the 15-day file. A
 * day and a time pick one map, on which the points are drawn as markers; the switch button flips
 * between the sky map and the wind and sea map, each with its own texts.
 */
class TuscanyFragment : Fragment(R.layout.map_layout) {
    companion object {
        fun newInstance() = TuscanyFragment()
    }

    private var binding: MapLayoutBinding by autoCleared()
    private var subscription: Disposable? = null

    /**
     * Days in picker order: the week file's days first, then the 15-day file's.
     */
    private var days: List<DayForecast> = emptyList()
    private var dayIndex = 0
    private var timeIndex = 0
    /**
     * Which map family, sky or wind and sea, the times, markers and texts come from.
     */
    private var group = ImageGroup.Sky

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = MapLayoutBinding.bind(view)
        applyStatusBarPaddingToFragment()
        AnalyticsHelper.instance.trackScreen("Toscana")

        with(binding.toolbarView) {
            tvTitle.text = "Toscana"
            leftButton1.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.burger))
            leftButton1.setOnClickListener { (activity as? MainActivity)?.openDrawer() }
            rightButton1.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.search))
            rightButton1.setOnClickListener { open(SearchFragment.newInstance()) }
            rightButton2.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.info))
            rightButton2.setOnClickListener { open(LegendaFragment.newInstance(LegendaType.SHORT_TERM)) }
        }
        binding.buttonSwitchMap.setOnClickListener { onSwitchMap() }
        binding.tvDescription.movementMethod = ScrollingMovementMethod()
        binding.layoutPlaceholder.tvRetryPlaceholder.setOnClickListener { loadForecasts() }

        val state = WeatherState.instance
        // Both files are needed, so a missing one fetches both again.
        if (state.weekForecasts?.dailyForecasts.isNullOrEmpty() || state.fifteenDayForecasts == null) {
            loadForecasts()
        } else {
            showForecasts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.dispose()
    }

    private fun loadForecasts() {
        showPlaceholder(true, true)
        subscription?.dispose()
        // zip waits for both requests and fails if either fails. Its value is dropped, because
        // showForecasts reads WeatherState.
        subscription = Observable.zip(WeatherRepository.observeWeekForecast(), WeatherRepository.observeToscanaForecast15(),
            BiFunction<Forecasts, Forecasts?, Forecasts> { week, _ -> week })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showForecasts() }, {
                Logger.logException(it)
                // A failed load shows the error with its retry button, which runs loadForecasts
                // again.
                showPlaceholder(true, false)
            })
    }

    /**
     * Shows the forecasts held by WeatherState, opening on today. With no day at all (every file
     * failed), the error placeholder shows instead.
     */
    private fun showForecasts() {
        val state = WeatherState.instance
        // Entries without a forecast are dropped here, so the indexes count only days that have
        // one.
        days = (state.weekForecasts?.dailyForecasts.orEmpty() + state.fifteenDayForecasts?.dailyForecasts.orEmpty())
            .mapNotNull { it.forecast }
        if (days.isEmpty()) {
            showPlaceholder(true, false)
            return
        }
        showPlaceholder(false, false)

        // idDay 1 is today.
        val offsets = days.map { it.dayId - 1 }
        // Opens on offset 0, today. If no day has it, indexOf gives -1 and the first day is taken.
        dayIndex = offsets.indexOf(0).coerceAtLeast(0)
        timeIndex = 0
        val dayAdapter = DatePickerAdapter(binding.datePicker, DatePickerAdapter.DateType.DAY, getToday(), offsets)
        binding.datePicker.setupPicker(dayAdapter, dayIndex, ::onDaySelected)
        val timeAdapter = DatePickerAdapter(binding.timePicker, DatePickerAdapter.DateType.TIME, getToday(), timeLabels())
        binding.timePicker.setupPicker(timeAdapter, timeIndex, ::onTimeSelected)
        showMap()
    }

    private fun onDaySelected(index: Int) {
        if (index == dayIndex) return
        dayIndex = index
        // The time list and index follow the new day before the map is drawn.
        refreshTimes()
        showMap()
    }

    private fun onTimeSelected(index: Int) {
        if (index == timeIndex) return
        timeIndex = index
        showMap()
    }

    private fun onSwitchMap() {
        // Flipping the group changes which maps the times come from, so the time list is refreshed
        // too.
        group = if (group == ImageGroup.Sky) ImageGroup.WindSea else ImageGroup.Sky
        refreshTimes()
        showMap()
    }

    /**
     * Empty when the index has no day; each entry is one time of the chosen group.
     */
    private fun maps(): List<MapImage> = days.getOrNull(dayIndex)?.maps.orEmpty().filter { it.group == group }

    private fun timeLabels(): List<String> = maps().map { it.timeLabel }

    /**
     * Fills the time picker with the times of the chosen day and map, keeping the chosen time
     * where the new list is long enough.
     */
    private fun refreshTimes() {
        val labels = timeLabels()
        // For example, time 4 of a day with three maps becomes 2; with no maps, -1 is lifted back
        // to 0.
        timeIndex = timeIndex.coerceAtMost(labels.size - 1).coerceAtLeast(0)
        binding.timePicker.showItems(labels, timeIndex)
    }

    private fun showMap() {
        // Nothing is redrawn while no day is chosen.
        val day = days.getOrNull(dayIndex) ?: return
        val sky = group == ImageGroup.Sky
        // A time without a map gives an empty list, which clears the markers. Sky points are
        // placed by zone, wind and sea points by quadrant.
        binding.mapMarkersContainer.showMarkers(maps().getOrNull(timeIndex)?.points.orEmpty(),
            if (sky) LegendCatalog.zonePositions else LegendCatalog.quadrantPositions)
        // The button shows the map it switches to.
        binding.buttonSwitchMap.setImageResource(if (sky) R.drawable.vento else R.drawable.sereno)

        // An empty text here is left out by showTexts, so a day missing one shows only the other.
        val texts = if (sky) listOf("Cielo:" to day.skyText, "Temperature:" to day.tempText)
        else listOf("Venti:" to day.windText, "Mari:" to day.seaText)
        binding.tvDescription.showTexts(texts)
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
        for (content in listOf(binding.frameLayout2, binding.buttonSwitchMap, binding.relativeLayout2)) {
            // INVISIBLE keeps the content's size while the placeholder covers it.
            content.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Nothing opens once the fragment has no activity; otherwise the screen is added over the
     * container, and back returns here.
     */
    private fun open(fragment: Fragment) {
        val activity = activity ?: return
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, fragment)
            .addToBackStack(fragment.javaClass.simpleName)
            .commit()
    }
}
