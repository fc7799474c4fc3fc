/*
 * Shows one city's forecast. It takes a cached CityForecast and WeatherReport from the arguments,
 * or loads them through WeatherRepository. showForecast builds two horizontal strips that snap to
 * their centre. When a strip settles, onDayCentered or onSlotCentered update dayIndex and
 * slotIndex, and the screen is redrawn through selectDay, showDay and showSlot. The day strip's
 * extra last index switches to showLongTerm, which waits for the separately loaded 15-day report.
 * Both loads share disposables, which is cleared with the view.
 */
package app.forecast2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.databinding.WeatherScreenBinding
import app.forecast.CityForecast
import app.forecast.CityDayForecast
import app.forecast.FavoriteItem
import app.forecast.HourlyForecast
import app.forecast.WeatherImage
import app.forecast.WeatherReport
import app.legend.autoCleared
import app.resources.WeatherRepository
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.utils.AnalyticsHelper
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment
import com.tallania.lammamobile.utils.capitalize
import com.tallania.lammamobile.utils.getFinePeriod
import com.tallania.lammamobile.utils.startOfDay
import com.tallania.lammamobile.views.WeatherChartView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlin.math.roundToInt
import ui.legenda.LegendaFragment
import ui.legenda.LegendaType

/**
 * City forecast: a day strip (the forecast days and a last "15 gg" item), the chosen day's time
 * strip, the chosen slot's details, the day's hourly chart and almanac, and the 15-day list.
 */
class CityFragment : Fragment(R.layout.weather_screen) {

    companion object {
        /**
         * Packs the four values into arguments that onCreate reads back. A null cachedData makes
         * onViewCreated load the forecast, and a null report makes it load the 15-day report.
         */
        fun newInstance(name: String, url: String, cachedData: CityForecast?, report: WeatherReport?): Fragment =
            CityFragment().apply {
                arguments = Bundle().apply {
                    putString("name", name)
                    putString("url", url)
                    putParcelable("cachedData", cachedData)
                    putParcelable("report", report)
                }
            }

        /** The slot a day opens on: the current period's slot (as the sidebar shows it), or the last one. */
        fun firstSlotIndex(slotCount: Int, now: Date) = minOf(now.getFinePeriod(), slotCount - 1)

        /** Choosing another day keeps the slot index, as far as that day has slots. */
        fun slotIndexOnDayChange(previous: Int, slotCount: Int) = minOf(previous, slotCount - 1).coerceAtLeast(0)

        /** The alert icon of a value; "NA", "nessuno" or nothing means no alert (null). */
        fun alertDrawableName(value: String?) =
            value?.trim()?.lowercase()?.takeIf { it.isNotEmpty() && it != "na" && it != "nessuno" }?.let { "allerta_$it" }

        /**
         * Width of one strip item. setupStrip pads each side by half the screen width minus half
         * this value. Example: on a 360dp-wide screen the side padding is (360 - 80) / 2 = 140dp,
         * so item 0 sits in the middle.
         */
        private const val ITEM_WIDTH_DP = 80
    }

    /**
     * Set in onViewCreated from the inflated layout; every show method reaches its views through
     * it.
     */
    private var binding: WeatherScreenBinding by autoCleared()
    /**
     * Holds both repository subscriptions. clear disposes them but leaves the container usable, so
     * the same fragment can load again after its view is recreated.
     */
    private val disposables = CompositeDisposable()

    private var name = ""
    private var url = ""
    /**
     * Filled from the arguments or by loadForecast. It survives onDestroyView, so a recreated view
     * shows it without reloading.
     */
    private var forecast: CityForecast? = null
    private var report: WeatherReport? = null
    /**
     * True after the last report load failed. showLongTerm then shows the error and retry instead
     * of the spinner, and onRetryClick reloads the report only in that case.
     */
    private var reportFailed = false

    /** Days with timed slots; the date strip shows them and then "15 gg" at index days.size. */
    private var days: List<CityDayForecast> = emptyList()
    /**
     * Position in the date strip: -1 before the first selectDay, 0 up to days.size - 1 for a day,
     * and days.size for the "15 gg" item.
     */
    private var dayIndex = -1
    /**
     * Position within the chosen day's nonEmptyForecasts. It is carried over when the day changes.
     */
    private var slotIndex = 0
    /**
     * Created by showForecast and dropped in onDestroyView. selectDay does nothing while
     * dayAdapter is null.
     */
    private var dayAdapter: DateStripAdapter? = null
    private var timeAdapter: DateStripAdapter? = null

    /**
     * Example: url "abc.json" gives "city/abc". The favourite is stored and looked up under this
     * key.
     */
    private val deeplink get() = "city/" + url.replace(".xml", "").replace(".json", "")
    /**
     * Example: with 5 days, index 5 is the long-term item. While dayIndex is -1 this is false,
     * even when days is empty.
     */
    private val showingLongTerm get() = dayIndex >= 0 && dayIndex == days.size

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments become an empty name or url and null data. onViewCreated then loads
        // whatever is null.
        name = arguments?.getString("name") ?: ""
        url = arguments?.getString("url") ?: ""
        forecast = arguments?.getParcelable("cachedData")
        report = arguments?.getParcelable("report")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = WeatherScreenBinding.bind(view)
        applyStatusBarPaddingToFragment()
        AnalyticsHelper.instance.trackScreen("Città")

        with(binding.toolbarView) {
            tvTitle.text = name
            leftButton1.setImageDrawable(ContextCompat.getDrawable(leftButton1.context, R.drawable.burger))
            // The drawer opens only when the host is a MainActivity; otherwise the tap does
            // nothing.
            leftButton1.setOnClickListener { (activity as? MainActivity)?.openDrawer() }
            rightButton1.setOnClickListener { onFavoriteClick() }
            rightButton2.setImageDrawable(ContextCompat.getDrawable(rightButton2.context, R.drawable.info))
            rightButton2.setOnClickListener { openLegend() }
        }
        // The heart is set from the stored favourites before any data arrives, since deeplink
        // depends only on url.
        updateFavoriteIcon()
        binding.layoutPlaceholder.tvRetryPlaceholder.setOnClickListener { onRetryClick() }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Tapping a chart column moves the time strip to that slot, and the strip's centred-item
        // callback then selects it.
        binding.weatherView.listener = { column -> binding.timePicker.scrollToPosition(column) }
        // The strips get their layout managers now, and showForecast attaches their adapters once
        // data exists.
        setupStrip(binding.datePicker, ::onDayCentered)
        setupStrip(binding.timePicker, ::onSlotCentered)

        // Cached data is shown at once; otherwise the spinner shows until loadForecast finishes.
        // The report loads on its own, at the same time.
        if (forecast != null) showForecast() else loadForecast()
        if (report == null) loadReport()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops pending results from touching the destroyed view's bindings, while forecast and
        // report stay in the fragment for the next view.
        disposables.clear()
        dayAdapter = null
        timeAdapter = null
        // With dayIndex at -1, showingLongTerm stays false until showForecast selects a day again.
        dayIndex = -1
    }

    // --- loading

    private fun loadForecast() {
        // Shows only the spinner until the forecast arrives or fails.
        showPlaceholder(loading = true)
        // An empty name is passed as null. showForecast then takes the title from the forecast's
        // cityName.
        disposables.add(WeatherRepository.observeCityForecast(name.ifEmpty { null }, url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Stored in the field, so a recreated view can show it without a new load.
                forecast = it
                showForecast()
            }, { showPlaceholder(loading = false) }))
    }

    private fun loadReport() {
        // Reset first, so that while this load runs showLongTerm shows the spinner, not the error.
        reportFailed = false
        disposables.add(WeatherRepository.observe15DayForecast(name, url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                report = it
                // Redraws only while the long-term item is chosen; otherwise the report waits in
                // the field until that item is picked.
                if (showingLongTerm) showLongTerm()
            }, {
                reportFailed = true
                if (showingLongTerm) showLongTerm()
            }))
    }

    private fun onRetryClick() {
        // The report is reloaded only after it failed, and the forecast only when no days were
        // ever shown. With days present, this redraws the long-term view, which then shows the
        // spinner for the reloading report.
        if (reportFailed) loadReport()
        if (days.isEmpty()) loadForecast() else showLongTerm()
    }

    /**
     * Loading shows only the spinner; not loading shows only the error text and retry. Callers
     * hide the content views themselves.
     */
    private fun showPlaceholder(loading: Boolean) {
        with(binding.layoutPlaceholder) {
            root.visibility = View.VISIBLE
            progressBarPlaceholder.visibility = if (loading) View.VISIBLE else View.GONE
            tvErrorPlaceholder.visibility = if (loading) View.GONE else View.VISIBLE
            tvRetryPlaceholder.visibility = if (loading) View.GONE else View.VISIBLE
        }
    }

    private fun showForecast() {
        // Does nothing while there is no data; loadForecast calls this again when data arrives.
        val forecast = forecast ?: return
        // Days whose entries all lack a time label are dropped, so they get no item in the strip.
        days = forecast.dailyForecasts.filter { it.nonEmptyForecasts.isNotEmpty() }
        // With no usable day, the error and retry stay up, and retry calls loadForecast again.
        if (days.isEmpty()) return showPlaceholder(loading = false)
        // A name given in the arguments takes priority over the forecast's cityName.
        if (name.isEmpty()) name = forecast.cityName ?: ""
        binding.toolbarView.tvTitle.text = name
        binding.layoutPlaceholder.root.visibility = View.GONE

        // Days are dated as the notification handler dates them: update date + (idday - 1).
        val refDate = days.first().updateDate.startOfDay()
        // Each day item gets its offset from refDate, taken from its first entry's dayId; the
        // trailing null is the "15 gg" item. Example: dayIds 1, 2, 3 give offsets 0, 1, 2 and then
        // null.
        dayAdapter = DateStripAdapter(binding.datePicker, DateStripAdapter.DateType.DAY, refDate,
            days.map { it.forecasts.first().dayId - 1 } + listOf(null), hasLastItemLabel = true)
        binding.datePicker.adapter = dayAdapter
        // The time strip starts empty; showDay fills in the chosen day's labels.
        timeAdapter = DateStripAdapter(binding.timePicker, DateStripAdapter.DateType.TIME, refDate, emptyList())
        binding.timePicker.adapter = timeAdapter

        // Example: with 4 slots and getFinePeriod returning 6, the day opens on slot 3.
        slotIndex = firstSlotIndex(days.first().nonEmptyForecasts.size, Date())
        // Draws day 0 directly. The strip's later centred callback reports the same index, which
        // onDayCentered ignores.
        selectDay(0)
        binding.datePicker.scrollToPosition(0)
    }

    // --- choices

    private fun onDayCentered(index: Int) {
        // The strip reports its centred item after every settle and idle layout, so a repeat of
        // the current day must not redraw.
        if (index != dayIndex) selectDay(index)
    }

    private fun onSlotCentered(index: Int) {
        // Ignored in long-term mode, where the day view and its time strip are hidden, and when
        // the slot has not changed.
        if (index != slotIndex && !showingLongTerm) {
            slotIndex = index
            timeAdapter?.selectedIndex = index
            // Rebinds the items so the highlight moves to the new selection.
            timeAdapter?.notifyDataSetChanged()
            showSlot()
        }
    }

    private fun selectDay(index: Int) {
        // Before showForecast has built the strip there is nothing to select.
        val adapter = dayAdapter ?: return
        dayIndex = index
        adapter.selectedIndex = index
        adapter.notifyDataSetChanged()
        // Index days.size switches to the 15-day list; any other index draws that day.
        if (showingLongTerm) showLongTerm() else showDay()
    }

    private fun showDay() {
        // Safe to index here because showingLongTerm was false, so dayIndex is below days.size.
        val day = days[dayIndex]
        val slots = day.nonEmptyForecasts
        binding.layoutPlaceholder.root.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.layoutContent.visibility = View.VISIBLE

        // Example: slot 4 becomes slot 2 on a day with 3 slots, and a day with 0 slots gives 0.
        slotIndex = slotIndexOnDayChange(slotIndex, slots.size)
        timeAdapter?.items = slots.map { it.timeLabel }
        timeAdapter?.selectedIndex = slotIndex
        timeAdapter?.notifyDataSetChanged()
        // The strip's layout callback then reports this same index, which onSlotCentered ignores.
        binding.timePicker.scrollToPosition(slotIndex)

        // Chart columns line up one to one with the time strip, so the index of a tapped column is
        // a valid strip position.
        binding.weatherView.data = WeatherChartView.WeatherChartData(
            times = slots.map { it.timeLabel },
            temps = slots.map { degrees(it.temp) },
            symbols = slots.map { drawableId(sky(it)?.imageName) },
            rawTemps = slots.map { it.temp?.toDoubleOrNull()?.roundToInt() ?: 0 }
        )
        binding.weatherView.requestLayout()

        val almanac = day.almanac
        // INVISIBLE, unlike GONE, keeps the row's space, so the layout does not shift between days
        // with and without an almanac.
        binding.layoutSunriseSunset.visibility = if (almanac != null) View.VISIBLE else View.INVISIBLE
        if (almanac != null) {
            binding.tvSun.text = "Sole: ${almanac.sunStart} - ${almanac.sunStop}"
            binding.tvMoon.text = "Luna: ${almanac.moonStart} - ${almanac.moonStop}"
        }
        showSlot()
    }

    private fun showSlot() {
        val day = days.getOrNull(dayIndex) ?: return
        // Indices out of range draw nothing instead of throwing.
        val slot = day.nonEmptyForecasts.getOrNull(slotIndex) ?: return
        // The day's first entry is its "giorno" summary, with the day's minimum, maximum and alert.
        val summary = day.forecasts.first()

        val sky = sky(slot)
        setImage(binding.imageViewSymbol, sky?.imageName)
        binding.tvForecast.text = sky?.descr?.capitalize() ?: ""
        binding.tvTemp.text = degrees(slot.temp)
        // The temperature icon is the entry's symbol of type "T"; without one the image is
        // cleared.
        setImage(binding.imageViewTemp, slot.symbols.firstOrNull { it.imageType == "T" }?.imageName)
        // A slot's own minimum and maximum take priority over the day summary's, which fill in
        // when the slot has none.
        binding.tvTempMin.text = degrees(slot.tempMin ?: summary.tempMin)
        binding.tvTempMax.text = degrees(slot.tempMax ?: summary.tempMax)
        binding.tvTempPerceived.text = "Percepita: ${degrees(slot.tempPerc)}"
        // An empty humidity shows as "-%".
        binding.tvHumidity.text = "Umidità: ${slot.um.ifEmpty { "-" }}%"
        binding.tvRain.text = "Pioggia: ${slot.probRain?.let { "$it%" } ?: "-"}"

        // Wind and sea symbols are found by their image-name prefix. Their rows become INVISIBLE
        // when absent, keeping their space.
        val wind = slot.symbols.firstOrNull { it.imageName.startsWith("vento") }
        binding.layoutWind.visibility = if (wind != null) View.VISIBLE else View.INVISIBLE
        setImage(binding.imageViewWind, wind?.imageName)
        binding.tvWind.text = wind?.descr?.capitalize() ?: ""
        val sea = slot.symbols.firstOrNull { it.imageName.startsWith("mare") }
        binding.layoutSea.visibility = if (sea != null) View.VISIBLE else View.INVISIBLE
        setImage(binding.imageViewSea, sea?.imageName)
        binding.tvSea.text = sea?.descr?.capitalize() ?: ""
        // The header names only wind when the slot has no sea symbol.
        binding.tvWindSeaHeader.setText(if (sea != null) R.string.city_wind_sea else R.string.city_wind)

        // A blank uv clears the icon. Example: "3" selects the drawable uv_3.
        setImage(binding.imageViewUV, slot.uv.takeIf { it.isNotBlank() }?.let { "uv_$it" })
        // The slot's alert takes priority over the summary's. Example: " Abc " gives allerta_abc.
        val alert = alertDrawableName((slot.alert ?: summary.alert)?.value)
        setImage(binding.imageViewAlert, alert)
        binding.imageViewAlert.visibility = if (alert != null) View.VISIBLE else View.GONE
        // Exactly one of the alert icon and the no-alert text is visible.
        binding.tvAlertNone.visibility = if (alert != null) View.GONE else View.VISIBLE

        // Example: "14:00" gives 14 and the afternoon background. A label without a numeric hour
        // counts as 12.
        val hour = slot.timeLabel.substringBefore(":").toIntOrNull() ?: 12
        binding.imageViewBlur.setImageResource(when (hour) {
            in 5..11 -> R.drawable.bg_gradient_tuscany_morning
            in 12..17 -> R.drawable.bg_gradient_tuscany_afternoon
            else -> R.drawable.bg_gradient_tuscany_evening
        })
    }

    private fun showLongTerm() {
        // The day view is hidden first, so that the placeholder or the list takes its place.
        binding.layoutContent.visibility = View.GONE
        val report = report
        if (report == null) {
            binding.recyclerView.visibility = View.GONE
            // While the report is null, the spinner shows during a load and the error with retry
            // after a failure.
            showPlaceholder(loading = !reportFailed)
            return
        }
        binding.layoutPlaceholder.root.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        // The adapter is built once per view; later calls only show the list again.
        if (binding.recyclerView.adapter == null) {
            // Row 0 is previsione6, dated like day 6: update date + 5.
            binding.recyclerView.adapter = LongTermForecastAdapter(report.previsioni, report.updateDate.startOfDay()) { openLegend() }
        }
    }

    // --- strips

    /**
     * Items are 80dp wide and the side padding centres one of them: the centred item is the choice.
     * A tap jumps there with scrollToPosition (a new layout), a drag settles there through the snap.
     */
    private fun setupStrip(strip: RecyclerView, onCentered: (Int) -> Unit) {
        val snapHelper = LinearSnapHelper()
        // Layouts that end while the strip is idle, such as after scrollToPosition or a new
        // adapter, report the centred item. The check is posted so it runs after the layout pass
        // and sees final positions.
        val layoutManager = object : LinearLayoutManager(strip.context, HORIZONTAL, false) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                if (strip.scrollState == RecyclerView.SCROLL_STATE_IDLE) strip.post { centered(strip, snapHelper)?.let(onCentered) }
            }
        }
        strip.layoutManager = layoutManager
        // The snap helper settles a drag or fling with one item exactly in the centre.
        snapHelper.attachToRecyclerView(strip)
        strip.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A drag reports its choice only once the snap has settled, not while the strip
                // moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) centered(strip, snapHelper)?.let(onCentered)
            }
        })
        val metrics = resources.displayMetrics
        // Half of the free width on each side lets the first and last items reach the centre.
        // Example: 1080 px at density 3 gives (1080 - 240) / 2 = 420 px.
        val side = ((metrics.widthPixels - ITEM_WIDTH_DP * metrics.density) / 2).toInt()
        strip.setPadding(side, 0, side, 0)
    }

    private fun centered(strip: RecyclerView, snapHelper: LinearSnapHelper): Int? {
        // A posted check can run after the view is gone or before an adapter is attached; it then
        // reports nothing.
        if (view == null || strip.adapter == null) return null
        val layoutManager = strip.layoutManager ?: return null
        // The snap view is the child nearest the centre, and its adapter position is the chosen
        // index.
        return snapHelper.findSnapView(layoutManager)?.let { layoutManager.getPosition(it) }
    }

    // --- toolbar

    private fun onFavoriteClick() {
        val ctx = context ?: return
        val favorite = FavoriteItem(FavoriteItem.FavoriteType.City, name, null, deeplink)
        // Toggles by deeplink: a stored favourite is removed, otherwise this one is added, and
        // then the heart is redrawn from the stored state.
        if (FavoriteItem.containsDeeplink(ctx, deeplink)) {
            FavoriteItem.removeFavorite(ctx, favorite)
        } else {
            FavoriteItem.addFavorite(ctx, favorite)
        }
        updateFavoriteIcon()
    }

    private fun updateFavoriteIcon() {
        val button = binding.toolbarView.rightButton1
        // The icon always reflects the stored favourites, not local state.
        val icon = if (FavoriteItem.containsDeeplink(button.context, deeplink)) R.drawable.heart_active else R.drawable.heart
        button.setImageDrawable(ContextCompat.getDrawable(button.context, icon))
    }

    private fun openLegend() {
        val activity = activity ?: return
        // The legend type follows the current mode, so the "15 gg" item opens the long-term
        // legend.
        val legendaSheet = LegendaFragment.newInstance(if (showingLongTerm) LegendaType.LONG_TERM else LegendaType.SHORT_TERM)
        // Added on top of the screen and put on the back stack, so Back removes it.
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, legendaSheet)
            .addToBackStack(legendaSheet.javaClass.simpleName)
            .commit()
    }

    // --- helpers

    private fun sky(slot: HourlyForecast): WeatherImage? =
        slot.symbols.firstOrNull { it.imageType == "C" } ?: slot.symbols.firstOrNull()

    /**
     * Example: "18" gives "18°", while null or blank gives "-".
     */
    private fun degrees(value: String?) = if (value.isNullOrBlank()) "-" else "$value°"

    /**
     * Looks up a drawable by image name without ".png". Example: "abc.png" looks for abc. The
     * result is 0 for a null name or when getIdentifier finds no match.
     */
    private fun drawableId(imageName: String?): Int =
        imageName?.let { resources.getIdentifier(it.replace(".png", ""), "drawable", requireContext().packageName) } ?: 0

    /**
     * Clears the image when no drawable matches, so an old icon never stays from a previous slot.
     */
    private fun setImage(imageView: ImageView, imageName: String?) {
        val id = drawableId(imageName)
        imageView.setImageDrawable(if (id != 0) ContextCompat.getDrawable(imageView.context, id) else null)
    }
}
