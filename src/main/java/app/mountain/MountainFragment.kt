/*
 * Shows a mountain weather forecast for one zone, day, time-of-day period and altitude level,
 * chosen through a side drawer of zone names, two horizontal snapping pickers and level up/down
 * buttons. Data comes either from the cached WeatherState forecast or from an Rx subscription to
 * WeatherRepository; setupPickers then builds the adapters and scroll listeners, and every snap,
 * zone click, level change or swipe ends in showData, which looks up the selected forecast and
 * fills the views. showData does nothing until setupPickers has set the forecast and all three
 * adapters, so that call must come first. State shared across callbacks includes accumulated
 * scroll offsets, lastShownState (which skips redundant redraws) and updatesPaused (which blocks
 * drawing while a swipe moves to another day). A bottom info panel can be dragged between a
 * collapsed negative margin and fully open.
 */
package app.mountain

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

import com.tallania.lammaMobile.R
import app.forecast.MountainForecast
import app.forecast.WeatherState
import app.legend.GpsTracker
import app.legend.SwipeTouchListener
import app.legend.autoCleared
import app.models.ModelsFragment
import app.resources.WeatherRepository
import com.tallania.lammamobile.databinding.FragmentMountainBinding
import ui.legenda.LegendaFragment
import ui.legenda.LegendaType
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.utils.AnalyticsHelper
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.SlowLinearLayoutManager
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment
import com.tallania.lammamobile.utils.applyStatusBarPaddingToView
import com.tallania.lammamobile.utils.daysBetween
import com.tallania.lammamobile.utils.getCoarseDayPeriod
import com.tallania.lammamobile.utils.getToday
import com.tallania.lammamobile.utils.highlightText
import com.tallania.lammamobile.utils.loadImage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import kotlin.math.roundToInt

/**
 * Also receives horizontal swipes from SwipeTouchListener, which step the period and roll over to
 * the next or previous day, and update notices from GpsTracker, which trigger a silent reload.
 */
class MountainFragment : Fragment(R.layout.fragment_mountain), SwipeTouchListener.SwipeCallback, GpsTracker.ForecastListener {

    private var binding: FragmentMountainBinding by autoCleared()

    // Configuration
    private val itemWidthDp = 80
    // Info panel
    private var dragOffset = 0f
    /**
     * Negative bottom margin of the collapsed info panel, set by adjustPanelMargin and used by
     * onPanelTouch as the lowest margin a drag may reach.
     */
    private var collapsedMargin = 0
    /**
     * Built only once contentLayout has been laid out, because it needs the real width and height.
     */
    private var touchHandler: SwipeTouchListener? = null
    // Subscription
    private var subscription: Disposable? = null
    // Deeplink
    private var deeplink: String? = null
    // Forecast
    private var forecast: MountainForecast? = null
    private var zoneAdapter: ObservationsAdapter? = null
    // Days
    private var dayIndices: List<Int>? = null
    // Picker side padding
    private var sidePadding = 0
    // Date picker
    private var dayScrollOffset = 0
    /**
     * Both offsets are the total horizontal scroll in pixels since setup, starting at 0 with the
     * picker at its first item; dividing by the item width in pixels gives the centred index.
     */
    private var timeScrollOffset = 0
    private var dayPickerAdapter: DatePickerAdapter? = null
    private var timePickerAdapter: DatePickerAdapter? = null
    /**
     * Selected altitude level: showData maps 0 to 1000 m, 1 to 1500 m and anything else to 2000 m,
     * and dims the up button at 2 and the down button at 0.
     */
    private var levelIndex = 0
    // Optimization
    private var lastShownState = MountainConfig()
    /**
     * True while a swipe has changed the day and the delayed time scroll is still pending. It
     * stops showData from drawing the in-between day/time pair.
     */
    private var updatesPaused: Boolean? = false

    companion object {
        /**
         * The optional zone name is stored under "deeplink", read back in onCreate and used by
         * setupPickers to preselect that zone; when it is null the bundle stays empty.
         */
        fun newInstance(deeplink: String?): MountainFragment {
            val fragment = MountainFragment()
            val bundle = Bundle()
            if (deeplink != null) bundle.putString("deeplink", deeplink)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The touch listeners below consume events without calling performClick, which is what this
     * lint suppression covers.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentMountainBinding.bind(view)

        // Edge-to-edge: aggiungi padding per status bar a tutto il layout
        applyStatusBarPaddingToFragment()

        // Edge-to-edge: lista delle zone con padding top
        binding.recyclerView.applyStatusBarPaddingToView()

        AnalyticsHelper.instance.trackScreen("Montagna")

        binding.toolbar.apply {
            this.tvTitle.text = "Montagna"

            leftButton1.setImageDrawable(ContextCompat.getDrawable(leftButton1.context, R.drawable.burger))
            leftButton1.setOnClickListener(::onBurgerClick)
            rightButton1.setImageDrawable(ContextCompat.getDrawable(rightButton1.context, R.drawable.info))
            rightButton1.setOnClickListener(::onInfoClick)
            rightButton2.setImageDrawable(ContextCompat.getDrawable(rightButton2.context, R.drawable.options))
            rightButton2.setOnClickListener(::onOptionsClick)
        }

        // Lets the user drag the info panel up and down; see onPanelTouch.
        binding.textViewInfo.setOnTouchListener(::onPanelTouch)

        // Load data
        if (WeatherState.instance.mountainForecast != null) {
            // With a cached forecast the pickers are built in a post, after the first layout pass,
            // because setupPickers reads datePicker.width to centre the items; before layout that
            // width is 0.
            binding.datePicker.post {
                onDataReady()
            }
            // The cached data is already shown, so this load only checks for a newer version and
            // shows no loading state or error.
            loadForecast(true)
        } else {
            // No cache: show the spinner and build the screen when the data arrives.
            loadForecast(false)
        }

        // Retry click listener
        binding.loadingLayout.tvRetryPlaceholder.setOnClickListener(::onRetryClick)

        // The listener is removed again in onDestroyView, together with the subscription.
        GpsTracker.getInstance(activity).addListener(this)
    }

    /**
     * Run once per forecast; returns early if the fragment is detached or no forecast is set,
     * leaving the screen empty.
     */
    private fun setupPickers() {
        if (!isAdded) return
        val forecastLocal = forecast ?: return

        // Zone names
        val listData = ArrayList<String>()
        for (zone in forecastLocal.zones) {
            listData.add(zone.name)
        }
        // indexOf gives -1 when the deeplinked name is not among the zones, and maxOf turns that
        // into 0, so an unknown name selects the first zone.
        val zoneIndex = maxOf(0, if (deeplink != null) listData.indexOf(deeplink) else 0)

        // Zone list
        zoneAdapter = ObservationsAdapter()
        zoneAdapter?.setItems(listData)
        zoneAdapter?.setSelectedIndex(zoneIndex)
        // A zone click updates the highlight, closes the end drawer and redraws; the day, period
        // and level selections are kept.
        zoneAdapter?.setListener(object : ObservationsAdapter.ItemClickListener {
            override fun onItemClick(index: Int) {
                if (!isAdded) return
                zoneAdapter?.setSelectedIndex(index)
                zoneAdapter?.notifyDataSetChanged()
                binding.drawerLayout.closeDrawer(Gravity.END)
                showData()
            }
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = zoneAdapter

        // Set days date picker
        LinearSnapHelper().attachToRecyclerView(binding.datePicker)
        binding.datePicker.layoutManager = SlowLinearLayoutManager(binding.datePicker.context, LinearLayoutManager.HORIZONTAL, false)
        binding.datePicker.setHasFixedSize(true)
        // onScrolled only moves the highlight while the list moves (snap = false); when scrolling
        // stops, the idle state recomputes the index and passes snap = true, which redraws the
        // forecast.
        binding.datePicker.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Snap to item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val view = view ?: return
                    // Example: density 3 gives an item width of 240 px; an offset of 500 px gives
                    // 2.08, which rounds to index 2.
                    val index = (dayScrollOffset / (itemWidthDp.toDouble() * view.resources.displayMetrics.density)).roundToInt()
                    scrollDayPicker(index, true)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dx is added before the view check so the offset stays correct even when the rest
                // of this callback is skipped.
                dayScrollOffset += dx
                val view = view ?: return
                val index = (dayScrollOffset / (itemWidthDp.toDouble() * view.resources.displayMetrics.density)).roundToInt()
                scrollDayPicker(index, false)
            }
        })

        // Set time picker
        LinearSnapHelper().attachToRecyclerView(binding.timePicker)
        binding.timePicker.layoutManager = SlowLinearLayoutManager(binding.timePicker.context, LinearLayoutManager.HORIZONTAL, false)
        binding.timePicker.setHasFixedSize(true)
        // Same scheme as the day picker, for the three periods of the day.
        binding.timePicker.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Snap to item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val view = view ?: return
                    val index = (timeScrollOffset / (itemWidthDp.toDouble() * view.resources.displayMetrics.density)).roundToInt()
                    scrollTimePicker(index, true)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                timeScrollOffset += dx
                val view = view ?: return
                val index = (timeScrollOffset / (itemWidthDp.toDouble() * view.resources.displayMetrics.density)).roundToInt()
                scrollTimePicker(index, false)
            }
        })

        // Set container padding so that the items in the picker are centered
        sidePadding = (binding.datePicker.width / 2 - resources.displayMetrics.density * itemWidthDp / 2).toInt()
        binding.datePicker.setPadding(sidePadding, 0, sidePadding, 0)
        binding.timePicker.setPadding(sidePadding, 0, sidePadding, 0)

        // Set dates
        dayIndices = IntRange(0, forecastLocal.zones.first().dailyForecasts.size - 1).toList()

        dayPickerAdapter = DatePickerAdapter(binding.datePicker, DatePickerAdapter.DateType.DAY, forecastLocal.updateDate, dayIndices)
        dayPickerAdapter?.setSelectedPosition(0)
        binding.datePicker.adapter = dayPickerAdapter

        // Set time
        timePickerAdapter = DatePickerAdapter(binding.timePicker, DatePickerAdapter.DateType.TIME, forecastLocal.updateDate, listOf("Mattina", "Pomeriggio", "Sera"))
        timePickerAdapter?.setSelectedPosition(0)
        binding.timePicker.adapter = timePickerAdapter

        // The start selection is the day offset between today and the forecast's update date, plus
        // the current coarse period; both are applied in a post so the pickers have laid out
        // first.
        val dayIndex = getToday().daysBetween(forecastLocal.updateDate)
        val timeIndex = Date().getCoarseDayPeriod()
        binding.datePicker.post {
            scrollPickersToPosition(dayIndex, timeIndex)
        }

        // Set drag handler
        binding.contentLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!isAdded) return
                binding.contentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                touchHandler = SwipeTouchListener(binding.contentLayout.width, binding.contentLayout.height, this@MountainFragment, null)
                binding.contentLayout.setOnTouchListener { view, event ->
                    touchHandler!!.onTouch(view, event)
                }
            }
        })
    }

    /**
     * updateOnly = true means a silent refresh: no loading UI, errors ignored, and the screen is
     * rebuilt only if the new data is newer. Any other value, including null, does a full load
     * with spinner and error states.
     */
    private fun loadForecast(updateOnly: Boolean?) {
        if (updateOnly != true) {
            showLoading(true, true)
        }
        // Kept so onDestroyView can dispose it.
        subscription = WeatherRepository.observeMountainForecast()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    if (updateOnly == true) {
                        // Need to check if it's actually a newer version or not
                        val previousVersion = forecast?.updateDate?.getTime() ?: 0L
                        if (previousVersion < it.updateDate.getTime()) {
                            // A newer forecast replaces this fragment with a new instance that has
                            // the same deeplink, so the day, period and level selections start
                            // over.
                            activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.fragmentContainer, MountainFragment.newInstance(deeplink))?.commit()
                        }
                    } else {
                        forecast = it
                        showLoading(false, false)
                        setupPickers()
                    }
                } catch (ex: Exception) {
                    // Failures while handling the data are logged and dropped, so the subscription
                    // stays alive and the app does not crash.
                    Logger.logException(ex)
                    // Nothing to do, even we crash somehow in the main code won't break
                }
            }, {
                // A failed silent refresh leaves the current content alone; a failed full load
                // shows the error text and the retry button.
                if (updateOnly != true) {
                    showLoading(true, false)
                }
            })
    }

    /**
     * (true, true) shows the spinner, (true, false) shows the error text with retry, and false
     * hides the loading layout whatever inProgress is.
     */
    private fun showLoading(loading: Boolean, inProgress: Boolean?) {
        if (loading) {
            binding.loadingLayout.progressBarPlaceholder.visibility = if (inProgress == true) View.VISIBLE else View.GONE
            binding.loadingLayout.tvErrorPlaceholder.visibility = if ((inProgress == true)) View.GONE else View.VISIBLE
            binding.loadingLayout.tvRetryPlaceholder.visibility = if ((inProgress == true)) View.GONE else View.VISIBLE
        }
        binding.loadingLayout.root.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        binding.contentLayout.visibility = if (loading) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Collapses the panel so that only 90 dp of it stays above the bottom edge. Example: height
     * 400 px at density 2.5 gives 400 − 225 = 175, so the margin is −175. A panel shorter than 90
     * dp gets margin 0, and the shadow is hidden.
     */
    private fun adjustPanelMargin() {
        if (!isAdded) return
        val container = binding.textViewInfo
        val lp = container.layoutParams as FrameLayout.LayoutParams
        collapsedMargin = -maxOf(0, (container.height - 90.0f * container.context.resources.displayMetrics.density).toInt())
        lp.bottomMargin = collapsedMargin
        container.layoutParams = lp
        binding.imageViewShadow.visibility = if (lp.bottomMargin == 0) View.INVISIBLE else View.VISIBLE
    }

    /**
     * The adapter update is posted because RecyclerView throws IllegalStateException when its data
     * is changed from inside a scroll callback.
     */
    private fun scrollDayPicker(pos: Int, snap: Boolean) {
        binding.datePicker.post {
            onDayScrolled(pos, snap)
        }
    }

    /**
     * Every scroll step moves the highlight; only a snap, when scrolling has stopped, triggers the
     * heavier redraw.
     */
    private fun onDayScrolled(pos: Int, snap: Boolean) {
        if (!isAdded) return
        (binding.datePicker.adapter as? DatePickerAdapter)?.setSelectedPosition(pos)
        (binding.datePicker.adapter as? DatePickerAdapter)?.notifyDataSetChanged()
        if (snap) {
            Logger.logDebug(ModelsFragment::class.java.getSimpleName(), "Selected day at index: $pos")
            showData()
        }
    }

    /**
     * Unlike scrollDayPicker, this checks isAdded before posting as well as inside the posted
     * call.
     */
    private fun scrollTimePicker(pos: Int, snap: Boolean) {
        if (!isAdded) return
        binding.timePicker.post {
            onTimeScrolled(pos, snap)
        }
    }

    private fun onTimeScrolled(pos: Int, snap: Boolean) {
        if (!isAdded) return
        (binding.timePicker.adapter as? DatePickerAdapter)?.setSelectedPosition(pos)
        (binding.timePicker.adapter as? DatePickerAdapter)?.notifyDataSetChanged()
        if (snap) {
            Logger.logDebug(ModelsFragment::class.java.getSimpleName(), "Selected level at index: $pos")
            showData()
        }
    }

    /**
     * The time scroll waits 150 ms so the day picker's smooth scroll has started laying out its
     * children first.
     */
    private fun scrollPickersToPosition(dayIndex: Int, timeIndex: Int) {
        if (!isAdded) return
        binding.datePicker.smoothScrollToPosition(dayIndex)
        // Hack, calling the method below immediately won't work because recyclerview needs time
        // to layout its children
        binding.timePicker.postDelayed({
            scrollTimeAndRefresh(timeIndex)
        }, 150)
    }

    /**
     * This showData may run while both pickers are still moving; the snap when they stop calls
     * showData again with the final positions, and lastShownState discards calls that repeat the
     * same selection.
     */
    private fun scrollTimeAndRefresh(timeIndex: Int) {
        if (!isAdded) return
        binding.timePicker.smoothScrollToPosition(timeIndex)
        showData()
    }

    /**
     * Guards run in order: no view, paused updates, missing data or adapters, and an unchanged
     * selection each end the call early without touching lastShownState.
     */
    private fun showData() {
        if (view?.context == null) return
        if (updatesPaused == true) {
            Logger.logDebug(javaClass.getSimpleName(), "Skipped call to showData() because updates are disabled")
            return
        }
        // The forecast area fades in on the first call that gets past the pause check, even if the
        // lookup below then finds no data.
        if (binding.forecastLayout.alpha == 0.0f) {
            binding.forecastLayout.animate().setDuration(500).alpha(1.0f)
        }
        val forecast = forecast ?: return
        val zoneAdapter = zoneAdapter ?: return
        val dayPickerAdapter = dayPickerAdapter ?: return
        val timePickerAdapter = timePickerAdapter ?: return
        // Optimization: don't repeat the same work
        if ((zoneAdapter.getSelectedIndex() == lastShownState.sectorIndex) &&
            (dayPickerAdapter.getSelectedPosition() == lastShownState.dayIndex) &&
            (timePickerAdapter.getSelectedPosition() == lastShownState.timeIndex)) {
            // A redraw is skipped only when zone, day, period and level all match the last drawn
            // state.
            if (levelIndex == lastShownState.levelIndex) {
                Logger.logDebug(javaClass.getSimpleName(), "redundant call to showData() skipped")
                return
            }
        }
        // Zone + day + time + level
        val zone = forecast.zones.firstOrNull {
            // The zone is matched by name; if two zones share a name, the first one is used.
            return@firstOrNull it.name == zoneAdapter.getSelectedItem()
        }
        val dayForecast = zone?.dailyForecasts?.getOrNull(dayPickerAdapter.getSelectedPosition())
        val timeForecast = dayForecast?.periods?.getOrNull(timePickerAdapter.getSelectedPosition())
        // A missing zone, day, period or level ends the call, and the previous content stays on
        // screen.
        val levelForecast = timeForecast?.levels?.getOrNull(levelIndex) ?: return
        // Current zone
        binding.toolbar.tvTitle.text = zoneAdapter.getSelectedItem()
        // A null or empty temperature is shown as "-°".
        val temp = if (levelForecast.temperature.isNullOrEmpty()) "-" else levelForecast.temperature
        binding.textViewTemperature.text = "$temp°"
        binding.textViewLevel.text = when (levelIndex) {
            0 -> "1000m"
            1 -> "1500m"
            else -> "2000m"
        }
        // Level arrows
        if (levelIndex < 2) {
            binding.buttonLevelUp.isClickable = true
            binding.buttonLevelUp.alpha = 1.0f
            binding.buttonLevelUp.setOnClickListener(::onLevelUp)
        } else {
            binding.buttonLevelUp.isClickable = false
            binding.buttonLevelUp.alpha = 0.5f
        }
        if (levelIndex > 0) {
            binding.buttonLevelDown.isClickable = true
            binding.buttonLevelDown.alpha = 1.0f
            binding.buttonLevelDown.setOnClickListener(::onLevelDown)
        } else {
            binding.buttonLevelDown.isClickable = false
            binding.buttonLevelDown.alpha = 0.5f
        }
        // Vertical position of the level indicator
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.levelLayout)
        // Float division maps level 0 to bias 1.0 (bottom), 1 to 0.5 and 2 to 0.0 (top) of
        // levelLayout.
        constraintSet.setVerticalBias(binding.levelIndicator.id, 1.0f - levelIndex / 2.0f)
        val autoTransition = AutoTransition()
        // The delayed transition must start before applyTo, so that the constraint change animates
        // instead of jumping.
        TransitionManager.beginDelayedTransition(binding.levelLayout, autoTransition)
        constraintSet.applyTo(binding.levelLayout)
        // Level forecast
        val windChill = if (levelForecast.windChill.isNullOrEmpty()) "-" else levelForecast.windChill
        val windChillValue = "$windChill°"
        binding.textViewWindChill.text = "Wind chill:  $windChillValue".highlightText(windChillValue, R.font.montserrat_regular, binding.textViewWindChill.context)
        // Unlike the other values, wind has no "-" fallback and is inserted as it is.
        binding.textViewWind.text = "Vento:  ${levelForecast.wind}".highlightText(levelForecast.wind, R.font.montserrat_regular, binding.textViewWind.context)
        val zeroLevel = if (levelForecast.zeroLevel.isNullOrEmpty()) "-" else levelForecast.zeroLevel
        val zeroLevelValue = "$zeroLevel m"
        binding.textViewZeroLevel.text = "Zero termico:  $zeroLevelValue".highlightText(zeroLevelValue, R.font.montserrat_regular, binding.textViewZeroLevel.context)
        val snowLevel = if (levelForecast.snowLevel.isNullOrEmpty()) "-" else levelForecast.snowLevel
        val snowLevelValue = "$snowLevel m"
        binding.textViewSnowLevel.text = "Quota neve:  $snowLevelValue".highlightText(snowLevelValue, R.font.montserrat_regular, binding.textViewSnowLevel.context)
        binding.imageViewSymbol.loadImage(levelForecast.image, "Mountain")
        // Warnings
        val warnings = levelForecast.warnings
        // Only the first four warnings get an icon; unused slots get an empty string.
        binding.imageViewAlert1.loadImage(if (warnings.size >= 1) warnings[0] else "", "Mountain")
        binding.imageViewAlert2.loadImage(if (warnings.size > 1) warnings[1] else "", "Mountain")
        binding.imageViewAlert3.loadImage(if (warnings.size > 2) warnings[2] else "", "Mountain")
        binding.imageViewAlert4.loadImage(if (warnings.size > 3) warnings[3] else "", "Mountain")
        // Level texts
        val snowHeight = levelForecast.snowHeight
        // A null or blank snow height leaves out the whole snow-height section.
        val snowHeightText: CharSequence = if (snowHeight != null && !snowHeight.isBlank()) {
            val heightText = "Altezza neve in campo aperto: " + levelForecast.snowHeight + "\n\n"
            heightText.highlightText("Altezza neve in campo aperto:", R.font.montserrat_semibold, binding.textViewInfo.context) ?: ""
        } else {
            ""
        }
        val description = levelForecast.description
        var predictionText: CharSequence = ""
        if (description != null && !description.isBlank()) {
            val text = "Previsione: " + levelForecast.description + "\n\n"
            val highlighted = text.highlightText("Previsione:", R.font.montserrat_semibold, binding.textViewInfo.context)
            if (highlighted != null) {
                predictionText = highlighted
            }
        }
        // The prediction comes before the snow height; trim removes the trailing blank lines, and
        // the result is empty when both are missing.
        binding.textViewInfo.text = TextUtils.concat(predictionText, snowHeightText).trim()
        // Posted so the TextView has been measured with its new text before the collapsed margin
        // is computed; each redraw also collapses the panel again.
        binding.textViewInfo.post {
            adjustPanelMargin()
        }
        // Visual effects
        when (timePickerAdapter.getSelectedPosition()) {
            0 -> { // Morning
                view?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_gradient_tuscany_morning)
            }
            2 -> { // Evening
                view?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_gradient_tuscany_evening)
            }
            else -> { // Afternoon
                view?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_gradient_tuscany_afternoon)
            }
        }
        // Save last state optimization
        lastShownState = MountainConfig(zoneAdapter.getSelectedIndex(), dayPickerAdapter.getSelectedPosition(), timePickerAdapter.getSelectedPosition(), levelIndex)
    }

    /**
     * The lower bound of 0 depends on showData having made the down button unclickable at level 0.
     */
    private fun onLevelDown(view: View) {
        levelIndex--
        showData()
    }

    /**
     * The upper bound of 2 depends on showData having made the up button unclickable at level 2.
     */
    private fun onLevelUp(view: View) {
        levelIndex++
        showData()
    }

    /**
     * Takes the cached forecast that onViewCreated found and builds the pickers from it.
     */
    private fun onDataReady() {
        forecast = WeatherState.instance.mountainForecast
        setupPickers()
    }

    /**
     * deeplink is read here, before onViewCreated, so it is ready when setupPickers looks up the
     * zone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deeplink = arguments?.getString("deeplink")
    }

    /**
     * Steps one period back; from the first period it moves to the previous day and, after 250 ms,
     * to that day's last period. Example: day 2 morning becomes day 1 evening. The !! holds
     * because the swipe handler is only installed by setupPickers, after both adapters exist.
     */
    override fun onSwipeRight() {
        // Decrease time
        val timeAdapter = timePickerAdapter!!
        if (timeAdapter.getSelectedPosition() > 0) {
            binding.timePicker.smoothScrollToPosition(timeAdapter.getSelectedPosition() - 1)
        } else {
            val dayAdapter = dayPickerAdapter!!
            if (dayAdapter.getSelectedPosition() > 0) {
                binding.datePicker.smoothScrollToPosition(dayAdapter.getSelectedPosition() - 1)
                // Pausing stops the day snap from drawing the in-between pair (day 1 morning)
                // before the period reaches the end.
                updatesPaused = true
                // Delay going to the end because recycler view needs time to update everything
                binding.timePicker.postDelayed({ scrollTimeToEnd() }, 250)
            }
        }
    }

    /**
     * Mirror of onSwipeRight: one period forward, or from the last period to the next day's first
     * period. Example: day 1 evening becomes day 2 morning; nothing happens on the last period of
     * the last day.
     */
    override fun onSwipeLeft() {
        // Increase time
        val timeAdapter = timePickerAdapter!!
        if (timeAdapter.getSelectedPosition() < timeAdapter.getItemCount() - 1) {
            binding.timePicker.smoothScrollToPosition(timeAdapter.getSelectedPosition() + 1)
        } else {
            val dayAdapter = dayPickerAdapter!!
            if (dayAdapter.getSelectedPosition() < dayAdapter.getItemCount() - 1) {
                binding.datePicker.smoothScrollToPosition(dayAdapter.getSelectedPosition() + 1)
                updatesPaused = true
                // Delay going to the start because recycler view needs time to update everything
                binding.timePicker.postDelayed({ scrollTimeToStart() }, 250)
            }
        }
    }

    /**
     * Required by GpsTracker.ForecastListener; the start of an update needs no action here.
     */
    override fun onUpdateStarted() {
        // Nothing to do
    }

    /**
     * Runs as a silent update: the screen is rebuilt only if the reloaded forecast is newer.
     */
    override fun onUpdateFinished() {
        // New update - do it in background
        loadForecast(true)
    }

    /**
     * The pause is cleared before the isAdded check so it never stays set; the time picker's snap
     * then draws the final day and period.
     */
    private fun scrollTimeToEnd() {
        updatesPaused = false
        if (!isAdded) return
        binding.timePicker.smoothScrollToPosition(timePickerAdapter!!.getItemCount() - 1)
    }

    private fun scrollTimeToStart() {
        updatesPaused = false
        if (!isAdded) return
        binding.timePicker.smoothScrollToPosition(0)
    }

    /**
     * Disposing the subscription stops callbacks from reaching views that are gone; the GpsTracker
     * listener added in onViewCreated is removed here too.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.dispose()
        GpsTracker.getInstance(activity).removeListener(this)
    }

    /**
     * Assumes the host activity is a MainActivity; any other host throws ClassCastException.
     */
    private fun onBurgerClick(view: View) {
        (activity as MainActivity).openDrawer()
    }

    private fun onInfoClick(view: View) {
        val ctx = activity ?: return
        // The legend is added on top of this fragment and put on the back stack, so Back removes
        // it and returns here.
        val legendaSheet = LegendaFragment.newInstance(LegendaType.MOUNTAIN)
        ctx.supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, legendaSheet)
            .addToBackStack(legendaSheet.javaClass.getSimpleName())
            .commit()
    }

    private fun onOptionsClick(view: View) {
        binding.drawerLayout.openDrawer(Gravity.END)
    }

    /**
     * Retry does a full load, so the spinner replaces the error text while it runs.
     */
    private fun onRetryClick(view: View) {
        loadForecast(false)
    }

    /**
     * On touch down, dragOffset records the finger's raw Y together with the current margin; on
     * each move, the margin is recomputed from it and clamped between collapsedMargin and 0.
     * Example: collapsedMargin −200, touch down at Y 1000 gives dragOffset −800; moving to 900
     * gives margin −100, and at 800 or above it stays at 0 (fully open).
     */
    private fun onPanelTouch(view: View, event: MotionEvent): Boolean {
        val y = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val lp = binding.textViewInfo.layoutParams as FrameLayout.LayoutParams
                dragOffset = -y - lp.bottomMargin
            }
            MotionEvent.ACTION_MOVE -> {
                val newMargin = y + dragOffset
                val lp = binding.textViewInfo.layoutParams as FrameLayout.LayoutParams
                lp.bottomMargin = minOf(0, maxOf(collapsedMargin, -newMargin.toInt()))
                binding.textViewInfo.layoutParams = lp
                binding.imageViewShadow.visibility = if (lp.bottomMargin == 0) View.INVISIBLE else View.VISIBLE
            }
        }
        // Returning true consumes every event, so the drag keeps receiving moves after the down
        // event.
        return true
    }
}
