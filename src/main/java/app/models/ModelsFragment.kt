/*
 * Loads forecast model zones and their hour samples, either from the cached WeatherState bundle or
 * from WeatherRepository, and shows one model image at a time in a zoomable view. The user picks
 * model, area and field in a three-step drawer list, then a day and an hour in two horizontal
 * snapping pickers. Each settled hour pick builds an image URL from the model's pattern and loads
 * it. Setup runs setupRecyclers, then refreshPickers, which posts a chain of resets and smooth
 * scrolls; scroll listeners then turn pixel offsets into picker indices through scrollDay and
 * scrollTime. The selection triple, the summed scroll offsets and the two picker adapters are
 * shared by all of these steps. A Timer drives a once-a-second slideshow, and the toolbar offers
 * sharing and a favorite toggle keyed by a "model/zone/area/field" deeplink.
 */
package app.models

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.databinding.FragmentModelsBinding
import app.forecast.FavoriteItem
import app.forecast.Zone
import app.forecast.ForecastBundle
import app.forecast.ModelSample
import app.forecast.WeatherState
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.utils.AnalyticsHelper
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.SlowLinearLayoutManager
import com.tallania.lammamobile.utils.applyStatusBarPaddingToFragment
import com.tallania.lammamobile.utils.applyStatusBarPaddingToView
import com.tallania.lammamobile.utils.daysBetween
import com.tallania.lammamobile.utils.getHour
import com.tallania.lammamobile.utils.getToday
import com.tallania.lammamobile.utils.shareBitmap
import com.tallania.lammamobile.utils.startOfDay
import app.legend.GpsTracker
import app.legend.autoCleared
import app.resources.WeatherRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Models fragment — shows model images as a time-slider animation with
 * day/time pickers.
 */
class ModelsFragment : Fragment(R.layout.fragment_models), GpsTracker.ForecastListener {

    private var binding by autoCleared<FragmentModelsBinding>()

    // Deep-link
    private var deeplink: String? = null

    // Model data from repository
    private var models: List<Zone>? = null
    /**
     * Matched to the selected field by comparing each sample's name with the field's pattern in
     * buildGroupsByDay.
     */
    private var samples: List<ModelSample>? = null

    // Current selection state
    var selection: Triple<Int, Int, Int> = Triple(0, 0, 0)
    /**
     * Starts at -1s so the first refreshPickers never matches the model index and always uses the
     * computed time index. Later refreshes with the same model (area or field change) keep the
     * time picker's current index.
     */
    private var previousSelection: Triple<Int, Int, Int> = Triple(-1, -1, -1)

    // Drawer adapter
    private var modelAdapter: ModelTypeAdapter? = null

    // Layout constants
    val itemWidthDp = 80
    /**
     * Horizontal pixels summed from each onScrolled dx, not read back from the RecyclerView.
     * Dividing by the item width in pixels gives the picker index: at density 2.0 an item is 160
     * px, so an offset of 330 rounds to index 2.
     */
    var dayScrollOffset = 0
    var timeScrollOffset = 0
    /**
     * Set so the first and last pills can sit in the middle of the picker.
     */
    private var horizontalPadding = 0

    // Picker adapters
    private var dayPicker: HorizontalPickerAdapter? = null
    /**
     * Rebuilt by every refreshPickers; applyDayScroll swaps its offsets when a new day settles.
     */
    private var timePicker: HorizontalPickerAdapter? = null

    // Slideshow timer
    private var refreshTimer: Timer? = null

    // Network
    private var loadSubscription: Disposable? = null
    /**
     * Last URL built by loadShareImage. shareModel reloads this URL, so it stays null until an
     * hour has been selected once.
     */
    private var shareImageUrl: String? = null

    // Animation toggle tag
    private val playingTag = 1
    /**
     * Stored in animationToggle.tag; onPlayPauseClick treats a null tag the same as pausedTag.
     */
    private val pausedTag = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupRecyclers later splits this on "/" and applies it only when there are exactly three
        // parts.
        deeplink = arguments?.getString("deeplink")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentModelsBinding.bind(view)
        applyStatusBarPaddingToFragment()
        binding.layoutDrawer.applyStatusBarPaddingToView()

        AnalyticsHelper.instance.trackScreen("Modelli")

        // Configure toolbar
        binding.toolbar.tvTitle.text = "Modelli"
        // Made visible because refreshPickers fills it with "area - field".
        binding.toolbar.tvSubtitle.visibility = View.VISIBLE
        binding.toolbar.leftButton1.setImageDrawable(
            ContextCompat.getDrawable(binding.toolbar.leftButton1.context, R.drawable.burger)
        )
        binding.toolbar.leftButton1.setOnClickListener(::onMenuClick)
        binding.toolbar.leftButton2.setImageDrawable(
            ContextCompat.getDrawable(binding.toolbar.leftButton2.context, R.drawable.share)
        )
        binding.toolbar.leftButton2.setOnClickListener(::onShareClick)
        // No image is set here; updateFavoriteIcon picks the heart or the active heart once a
        // selection exists.
        binding.toolbar.rightButton1.setOnClickListener(::onFavoriteClick)
        binding.toolbar.rightButton2.setImageDrawable(
            ContextCompat.getDrawable(binding.toolbar.rightButton2.context, R.drawable.options)
        )
        binding.toolbar.rightButton2.setOnClickListener(::onOptionsClick)

        // Check cached data
        if (WeatherState.instance.forecastBundle != null) {
            // The cached bundle avoids a network round trip; the same models and samples are used
            // as after loadModels.
            models = (WeatherState.instance.forecastBundle as ForecastBundle).models
            samples = (WeatherState.instance.forecastBundle as ForecastBundle).samples
            // Posted so setupRecyclers runs after layout; it derives the picker padding from
            // datePicker.width, which is 0 before the view has been measured.
            binding.image.post(::onLayoutReady)
        } else {
            loadModels()
        }

        binding.placeholder.tvRetryPlaceholder.setOnClickListener(::onRetryClick)
        // Each finished GPS forecast update calls onUpdateFinished, which starts a silent reload;
        // onDetach unregisters the listener.
        GpsTracker.getInstance(activity).addListener(this)
    }

    override fun onDestroyView() {
        // AutoAdvanceTask only checks that activity is non-null, and activity is still set after
        // the view is gone, so the timer is cancelled here before binding goes away.
        stopSlideshow()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Drops a pending repository request so its callbacks cannot reach a detached fragment.
        loadSubscription?.dispose()
        GpsTracker.getInstance(activity).removeListener(this)
    }

    // ------------------------------------------------------------------ //
    //  Data loading
    // ------------------------------------------------------------------ //

    private fun loadModels(silent: Boolean? = false) {
        // Without an activity nothing is requested and the current screen stays as it is.
        val activity = activity ?: return
        // A null argument counts as a normal, visible load.
        val isSilent = silent ?: false

        if (!isSilent) {
            // Spinner shown, error text and retry hidden, content made invisible until a result
            // arrives.
            updateLoading(true, true)
        }

        // The request runs on the io scheduler and delivers to the main thread, because the
        // success path touches views.
        loadSubscription = WeatherRepository.observeResources(activity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bundle ->
                    try {
                        // A silent reload from onUpdateFinished discards the result. Models, samples
                        // and the pickers stay as they are, and errors are not shown.
                        if (!isSilent) {
                            models = bundle!!.models
                            samples = bundle.samples
                            updateLoading(false)
                            setupRecyclers()
                        }
                    } catch (e: Exception) {
                        // Any exception from the assignments or setup above is only logged; the
                        // placeholder stays as it was.
                        Logger.logException(e)
                    }
                },
                {
                    if (!isSilent) {
                        // Failure swaps the spinner for the error text and the retry button, which
                        // calls loadModels again.
                        updateLoading(true, false)
                    }
                }
            )
    }

    // ------------------------------------------------------------------ //
    //  Setup (called once data is available)
    // ------------------------------------------------------------------ //

    private fun onLayoutReady() {
        setupRecyclers()
    }

    private fun setupRecyclers() {
        // Also reached from a posted callback and from a network result, either of which can
        // arrive after the fragment has left its activity.
        if (!isAdded) return

        // Apply deeplink selection
        deeplink?.let { link ->
            val parts = link.split(Pattern.compile("/"))
            // Expects "zone/area/fieldKey". Each part is looked up by identifier, and any part
            // that is not found falls back to index 0 instead of failing.
            if (parts.size == 3) {
                // indexOfFirst gives -1 for an unknown zone, which is clamped to 0; a null models
                // list also gives 0.
                val modelIdx = models?.indexOfFirst { it.zoneName == parts[0] }?.let {
                    if (it < 0) 0 else it
                } ?: 0
                val areaIdx = run {
                    val model = models?.find { it.zoneName == parts[0] }
                    val idx = model?.areas?.indexOfFirst { it.first == parts[1] }
                    // The area is searched inside the named model; if that model is unknown, the
                    // area index is 0.
                    if (model?.areas != null) maxOf(0, idx ?: -1) else 0
                }
                val fieldIdx = run {
                    val model = models?.find { it.zoneName == parts[0] }
                    if (model?.fields != null) {
                        val idx = model.fields?.indexOfFirst { it.getKey() == parts[2] }
                        if (idx == null || idx < 0) 0 else idx
                    } else 0
                }
                // Applied on every setupRecyclers call, so a retry or reload re-applies the
                // deeplink over any earlier choice.
                selection = Triple(modelIdx, areaIdx, fieldIdx)
            }
        }

        // Drawer list
        modelAdapter = ModelTypeAdapter()
        // The drawer starts on the model list; the radio listeners below swap in areas or fields.
        modelAdapter?.setItems(models?.map { it.displayName })
        modelAdapter?.setSelected(selection.first)
        // Works as a three-step wizard driven by which radio is checked. Choosing a model resets
        // area and field to 0 and checks placeRadio, whose listener lists the model's areas.
        // Choosing an area checks typeRadio, which lists its fields. Choosing a field refreshes
        // the pickers and closes the drawer. Only the last step reloads the pickers and the image.
        modelAdapter?.setListener(object : ModelTypeAdapter.Listener {
            override fun onSelected(index: Int) {
                when {
                    binding.modelRadio.isChecked -> {
                        selection = selection.copy(index, 0, 0)
                        binding.placeRadio.isChecked = true
                    }
                    binding.placeRadio.isChecked -> {
                        selection = selection.copy(selection.first, index, selection.third)
                        binding.typeRadio.isChecked = true
                    }
                    binding.typeRadio.isChecked -> {
                        selection = selection.copy(selection.first, selection.second, index)
                        refreshPickers()
                        binding.drawerLayout.closeDrawer(GravityCompat.END)
                    }
                }
            }
        })

        binding.listRecyclerView.layoutManager = LinearLayoutManager(
            binding.listRecyclerView.context, RecyclerView.VERTICAL, false
        )
        binding.listRecyclerView.setHasFixedSize(true)
        binding.listRecyclerView.adapter = modelAdapter

        // Day picker pills
        LinearSnapHelper().attachToRecyclerView(binding.datePicker)
        binding.datePicker.layoutManager = SlowLinearLayoutManager(
            binding.datePicker.context, RecyclerView.HORIZONTAL, false
        )
        binding.datePicker.setHasFixedSize(true)
        // onScrolled keeps the highlighted pill in step with the finger without loading anything.
        // When scrolling stops, the same index is applied with fromUser, which reloads the hours
        // for that day.
        binding.datePicker.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        val idx = (
                            dayScrollOffset / (itemWidthDp.toDouble() * recyclerView.resources.displayMetrics.density)
                        ).roundToInt()
                        scrollDay(idx, fromUser = true)
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // Because the offset is only summed from dx, resetDayScroll sets it back to 0
                    // whenever it jumps the list to position 0.
                    dayScrollOffset += dx
                    val idx = (
                        dayScrollOffset / (itemWidthDp.toDouble() * recyclerView.resources.displayMetrics.density)
                    ).roundToInt()
                    // Moves only the highlight; fromUser stays false here.
                    scrollDay(idx)
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
        })

        // Time picker pills
        LinearSnapHelper().attachToRecyclerView(binding.timePicker)
        binding.timePicker.layoutManager = SlowLinearLayoutManager(
            binding.timePicker.context, RecyclerView.HORIZONTAL, false
        )
        binding.timePicker.setHasFixedSize(true)
        binding.timePicker.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        val idx = (
                            timeScrollOffset / (itemWidthDp.toDouble() * recyclerView.resources.displayMetrics.density)
                        ).roundToInt()
                        // fromUser makes applyTimeScroll load the image for the settled hour.
                        scrollTime(idx, fromUser = true)
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // Zeroed by resetTimeScroll and onDayScrolled whenever those jump the list
                    // back to its start.
                    timeScrollOffset += dx
                    val idx = (
                        timeScrollOffset / (itemWidthDp.toDouble() * recyclerView.resources.displayMetrics.density)
                    ).roundToInt()
                    scrollTime(idx)
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
        })

        // Padding for centered selection
        horizontalPadding = (binding.datePicker.width / 2 - resources.displayMetrics.density * itemWidthDp / 2).toInt()
        // Example: a 1080 px wide picker at density 3 has 240 px pills, so each side gets 540 -
        // 120 = 420 px. Both pickers share this value because they are assumed to be the same
        // width.
        binding.datePicker.setPadding(horizontalPadding, 0, horizontalPadding, 0)
        binding.timePicker.setPadding(horizontalPadding, 0, horizontalPadding, 0)

        // Attached only here, after the adapter exists, so each radio change repopulates the
        // drawer list.
        binding.modelRadio.setOnCheckedChangeListener(::onModelsChecked)
        binding.placeRadio.setOnCheckedChangeListener(::onAreaChecked)
        binding.typeRadio.setOnCheckedChangeListener(::onTypeChecked)

        // Builds the pickers for the selection chosen above, deeplink included.
        refreshPickers()
    }

    // ------------------------------------------------------------------ //
    //  Radio listeners
    // ------------------------------------------------------------------ //

    private fun onModelsChecked(button: CompoundButton, checked: Boolean) {
        // Only the newly checked radio acts; the unchecked one's callback is ignored.
        if (checked) {
            modelAdapter?.setItems(models?.map { it.displayName })
            modelAdapter?.setSelected(selection.first)
            modelAdapter?.notifyDataSetChanged()
        }
    }

    private fun onAreaChecked(button: CompoundButton, checked: Boolean) {
        if (checked) {
            val model = models?.get(selection.first)
            // Areas are pairs: first is the identifier used in URLs and deeplinks, second is the
            // display name.
            modelAdapter?.setItems(model?.areas?.map { it.second })
            modelAdapter?.setSelected(selection.second)
            modelAdapter?.notifyDataSetChanged()
        }
    }

    private fun onTypeChecked(button: CompoundButton, checked: Boolean) {
        if (checked) {
            val model = models?.get(selection.first)
            // Lists field display names; the highlight uses the field index from selection.third.
            modelAdapter?.setItems(model?.fields?.map { it.getDisplayName() })
            modelAdapter?.setSelected(selection.third)
            modelAdapter?.notifyDataSetChanged()
        }
    }

    // ------------------------------------------------------------------ //
    //  Image loading
    // ------------------------------------------------------------------ //

    private fun loadShareImage() {
        if (!isAdded) return
        val context = binding.image.context ?: return
        val models = models ?: return

        // No image is loaded if the model index is past the end of the list.
        val model = models.getOrNull(selection.first) ?: return
        val area = model.areas!![selection.second]
        val field = model.fields!![selection.third]

        // Hour number = hours of the days before the selected one + selected hour + field offset
        val hoursByDay = buildGroupsByDay()
        // The map keeps the insertion order from buildGroupsByDay, so these are the groups that
        // come before the selected day in the picker.
        val filtered = hoursByDay.toList().filterIndexed { index, _ -> index < dayPicker!!.selectedIndex() }
        // The image number is 1-based. Example: day groups holding 8, 8 and 8 hours, day index 1
        // and time index 2 give 8 + 2 + 1 = 11.
        var hour = filtered.sumOf { it.second.size } + timePicker!!.selectedIndex() + 1
        // Undoes the campo values that buildGroupsByDay dropped. With campo 3 the hour from the
        // example above becomes 11 + 2 = 13; a null campo adds nothing.
        hour += (field.getCampo() ?: 1) - 1

        // Fills the pattern's three placeholders with the field key, area identifier and hour
        // number; a null key or area identifier becomes an empty string.
        val url = model.imagePattern
            ?.replace("##CAMPO##", field.getKey() ?: "")
            ?.replace("##AREA##", area.first ?: "")
            ?.replace("##ORA##", hour.toString())
        shareImageUrl = url

        // Int.MIN_VALUE is Glide's original-size marker, so the bitmap is loaded at full size for
        // zooming.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The bitmap can arrive after the fragment has left; the view must not be
                    // touched then.
                    if (!isAdded) return
                    // Scale and center are read before setImage and restored afterwards, so
                    // slideshow frames keep the user's zoom instead of resetting it.
                    val currentScale = binding.image.scale
                    val currentCenter = binding.image.center
                    binding.image.setImage(ImageSource.cachedBitmap(resource))
                    binding.image.setScaleAndCenter(currentScale, currentCenter)
                }
            })
    }

    // ------------------------------------------------------------------ //
    //  Toolbar actions
    // ------------------------------------------------------------------ //

    private fun onMenuClick(view: View) {
        (activity as MainActivity).openDrawer()
    }

    private fun onShareClick(view: View) {
        shareModel()
    }

    private fun onFavoriteClick(view: View) {
        val activity = activity ?: return
        // No deeplink means the selection is incomplete, so there is nothing to toggle.
        val deeplink = buildModelDeeplink() ?: return

        val model = models?.get(selection.first)
        val area = model?.areas?.get(selection.second)
        val field = model?.fields?.get(selection.third)

        if (model != null && area != null && field != null) {
            val title = "${model.displayName} / ${area.second} / ${field.getDisplayName()}"
            val favorite = FavoriteItem(
                FavoriteItem.FavoriteType.Model,
                "Modelli",
                title,
                deeplink
            )

            // Presence of the deeplink decides the toggle, so the same model, area and field
            // always map to the same favorite.
            if (FavoriteItem.containsDeeplink(activity, deeplink)) {
                FavoriteItem.removeFavorite(activity, favorite)
            } else {
                FavoriteItem.addFavorite(activity, favorite)
            }
            // Redraws the heart from the stored favorites after the change.
            updateFavoriteIcon()
        }
    }

    private fun onOptionsClick(view: View) {
        binding.drawerLayout.openDrawer(GravityCompat.END)
        // The slideshow stops while the drawer is open, so the selection is not advanced while the
        // user is changing it.
        stopSlideshow()
    }

    private fun onRetryClick(view: View) {
        loadModels()
    }

    private fun onPlayPauseClick(view: View) {
        // A null tag (never toggled) counts as paused.
        if (binding.animationToggle.tag == null || binding.animationToggle.tag == pausedTag) {
            binding.animationToggle.tag = playingTag
            binding.animationToggle.setImageDrawable(
                ContextCompat.getDrawable(binding.animationToggle.context, R.drawable.models_pause)
            )
            // The TimerTask runs on the Timer's own thread, first after 1000 ms and then every
            // 1000 ms; AutoAdvanceTask moves each step to the UI thread.
            refreshTimer = Timer()
            refreshTimer!!.schedule(AutoAdvanceTask(this), 1000, 1000)
        } else {
            stopSlideshow()
        }
    }

    private fun onNextClick(view: View) {
        // Tapping the image moves one step, the same step a slideshow tick takes.
        advanceSelection()
    }

    // ------------------------------------------------------------------ //
    //  Picker scroll logic
    // ------------------------------------------------------------------ //

    fun refreshPickers() {
        // Also sets the toolbar title, subtitle and heart, so any selection change goes through
        // here.
        val model = models?.get(selection.first)
        binding.toolbar.tvTitle.text = model?.displayName
        val subtitle = binding.toolbar.tvSubtitle
        val areaName = model?.areas?.getOrNull(selection.second)?.second
        val fieldName = model?.fields?.getOrNull(selection.third)?.getDisplayName()
        subtitle.text = "$areaName - $fieldName"
        updateFavoriteIcon()

        val groupsByDay = buildGroupsByDay()
        // The current hour is taken in UTC, matching the "UTC" label that shareModel adds to the
        // caption.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        // Limits preselection to the days up to this count from daysBetween; without an update
        // date only the first day is checked.
        val daysSinceUpdate = if (model?.updateDate != null) getToday().daysBetween(model.updateDate!!) else 0

        // Preselect the last hour not after the current UTC hour
        var timeIndex = 0
        var dayIndex = 0
        // Walks the days in key order and their hours in list order, so the last hour that is not
        // after the current hour wins. Example: daysSinceUpdate 1, day 0 [0, 6, 12, 18], day 1 [0,
        // 6], current hour 14 gives day 1, time index 1.
        groupsByDay.toList().sortedBy { it.first }.forEachIndexed { index, entry ->
            if (index <= daysSinceUpdate) {
                entry.second.forEachIndexed { hourIndex, hour ->
                    if (hour <= currentHour) {
                        dayIndex = index
                        timeIndex = hourIndex
                    }
                }
            }
        }
        // The same model as the previous refresh keeps the current hour position, so the
        // preselection above is ignored.
        if (previousSelection.first == selection.first) {
            timeIndex = timePicker?.selectedIndex() ?: 0
        }

        // Both adapters start at index 0; the posted scrolls below then move them to the
        // preselected position.
        dayPicker = HorizontalPickerAdapter(
            binding.datePicker,
            HorizontalPickerAdapter.DateType.DAY,
            model?.updateDate ?: Date().startOfDay(),
            groupsByDay.keys.sorted().toList()
        ).apply { setSelectedIndex(0) }
        binding.datePicker.adapter = dayPicker

        // Starts with the hours of the first sorted day; applyDayScroll swaps in another day's
        // hours once the day scroll settles.
        timePicker = HorizontalPickerAdapter(
            binding.timePicker,
            HorizontalPickerAdapter.DateType.HOUR,
            model?.updateDate ?: Date().startOfDay(),
            groupsByDay.keys.sorted().getOrNull(dayPicker!!.selectedIndex())?.let { groupsByDay[it] }
        ).apply { setSelectedIndex(0) }
        binding.timePicker.adapter = timePicker

        // Jumps the day picker to 0 and zeroes its offset before the smooth scroll posted next, so
        // the summed offset starts from a known position.
        binding.datePicker.post { resetDayScroll() }
        binding.datePicker.post { scrollToDay(dayIndex) }
        // Delayed 150 ms so it runs after the two day posts above.
        binding.timePicker.postDelayed({ resetTimeScroll(timeIndex) }, 150L)
        binding.animationToggle.setOnClickListener(::onPlayPauseClick)
        binding.image.setOnClickListener(::onNextClick)
        // Copied so the next refresh can tell whether only the area or field changed.
        previousSelection = selection.copy()
    }

    private fun resetDayScroll() {
        if (!isAdded) return
        binding.datePicker.scrollToPosition(0)
        // fromUser is false, so this only moves the highlight and does not reload the hours.
        scrollDay(0, fromUser = false)
        dayScrollOffset = 0
    }

    private fun scrollToDay(index: Int) {
        if (!isAdded) return
        binding.datePicker.smoothScrollToPosition(index)
    }

    /**
     * Jumps to 0 and zeroes the offset first; the posted smooth scroll then moves to the target
     * index.
     */
    private fun resetTimeScroll(defaultOffset: Int) {
        if (!isAdded) return
        binding.timePicker.scrollToPosition(0)
        timeScrollOffset = 0
        binding.timePicker.post { scrollToTime(defaultOffset) }
    }

    private fun scrollToTime(index: Int) {
        if (!isAdded) return
        binding.timePicker.smoothScrollToPosition(index)
        // Selects the index and loads its image at once, without waiting for the smooth scroll to
        // go idle.
        scrollTime(index, fromUser = true)
    }

    /**
     * Posted so adapter changes run outside the scroll callback, since RecyclerView rejects
     * data-set changes while it is scrolling or laying out.
     */
    private fun scrollDay(index: Int, fromUser: Boolean = false) {
        if (!isAdded) return
        binding.datePicker.post {
            applyDayScroll(index, fromUser)
        }
    }

    private fun applyDayScroll(index: Int, fromUser: Boolean) {
        if (!isAdded) return
        (binding.datePicker.adapter as? HorizontalPickerAdapter)?.setSelectedIndex(index)
        (binding.datePicker.adapter as? HorizontalPickerAdapter)?.notifyDataSetChanged()

        // A settled day replaces the time picker's hours with that day's hours and restarts it at
        // its first hour.
        if (fromUser) {
            Logger.logDebug(ModelsFragment::class.java.simpleName, "Selected day at index: $index")
            val groupsByDay = buildGroupsByDay()
            // The picker index counts the sorted day keys, as in refreshPickers.
            timePicker?.setOffsets(groupsByDay.entries.sortedBy { it.key }.getOrNull(dayPicker!!.selectedIndex())?.value)
            timePicker?.setSelectedIndex(0)
            binding.timePicker.adapter = timePicker
            // Posted so the new adapter is attached before the time picker scrolls.
            binding.timePicker.post { onDayScrolled() }
        }
    }

    private fun onDayScrolled() {
        if (!isAdded) return
        // Returns to the new day's first hour and loads its image through scrollTime with
        // fromUser.
        binding.timePicker.smoothScrollToPosition(0)
        timeScrollOffset = 0
        scrollTime(0, fromUser = true)
    }

    private fun scrollTime(index: Int, fromUser: Boolean = false) {
        if (!isAdded) return
        binding.timePicker.post {
            applyTimeScroll(index, fromUser)
        }
    }

    /**
     * Highlights through the attached adapter, which is the same object as timePicker after
     * refreshPickers.
     */
    private fun applyTimeScroll(index: Int, fromUser: Boolean) {
        if (!isAdded) return
        (binding.timePicker.adapter as? HorizontalPickerAdapter)?.setSelectedIndex(index)
        (binding.timePicker.adapter as? HorizontalPickerAdapter)?.notifyDataSetChanged()

        if (fromUser) {
            Logger.logDebug(ModelsFragment::class.java.simpleName, "Selected time at index: $index")
            // Only settled or programmatic picks load an image; intermediate onScrolled steps do
            // not.
            loadShareImage()
        }
    }

    /**
     * Steps one hour, or to the next day at the last hour of a day. The smooth scroll lets the
     * scroll listeners select and load the new image when it settles; a day change also resets the
     * hour to 0. After the last hour of the last day, the slideshow stops.
     */
    private fun advanceSelection() {
        if (!isAdded) return
        val currentTime = timePicker!!
        if (currentTime.selectedIndex() < currentTime.itemCount - 1) {
            binding.timePicker.smoothScrollToPosition(currentTime.selectedIndex() + 1)
        } else {
            val currentDay = dayPicker!!
            if (currentDay.selectedIndex() < currentDay.itemCount - 1) {
                binding.datePicker.smoothScrollToPosition(currentDay.selectedIndex() + 1)
            } else {
                // End of animation
                stopSlideshow()
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  Slideshow
    // ------------------------------------------------------------------ //

    private fun stopSlideshow() {
        // Cancelled before the isAdded check, so the timer stops even after the fragment has left
        // its activity.
        refreshTimer?.cancel()
        if (!isAdded) return
        binding.animationToggle.tag = pausedTag
        binding.animationToggle.setImageDrawable(
            ContextCompat.getDrawable(binding.animationToggle.context, R.drawable.models_play)
        )
    }

    // ------------------------------------------------------------------ //
    //  Share
    // ------------------------------------------------------------------ //

    fun shareModel() {
        val part1 = binding.toolbar.tvTitle.text
        val part2 = binding.toolbar.tvSubtitle.text
        // Clamps a negative selected index to 0 before formatting; part3 and part4 are null when
        // no picker exists yet.
        val part3 = dayPicker?.formatLabel(maxOf(0, dayPicker?.selectedIndex() ?: 0))
        val part4 = timePicker?.formatLabel(maxOf(0, timePicker?.selectedIndex() ?: 0))
        val caption = "$part1 - $part2 - $part3 - $part4 UTC"

        // Loads the URL again rather than reusing the bitmap shown on screen; the caption was
        // built before the request from the current labels.
        Glide.with(this)
            .asBitmap()
            .load(shareImageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Skipped if the fragment left its activity before the bitmap arrived.
                    activity?.let { resource.shareBitmap(it, caption, "model.jpg") }
                }
            })
    }

    // ------------------------------------------------------------------ //
    //  Helpers
    // ------------------------------------------------------------------ //

    private fun buildGroupsByDay(): Map<Int, List<Int>> {
        // Groups the selected field's hours by the day they fall on, counted from the model's
        // update time.
        val model = models?.get(selection.first)
        val field = model?.fields?.get(selection.third)

        var matchedSample: ModelSample? = null
        // Takes the first sample whose name equals the field's pattern; without a match the map is
        // empty and both pickers have nothing to show.
        for (sample in samples ?: emptyList()) {
            if (sample.name == field?.getPattern()) {
                matchedSample = sample
                break
            }
        }

        // Keeps insertion order, which loadShareImage relies on when counting the hours before the
        // selected day.
        val groups = LinkedHashMap<Int, MutableList<Int>>()
        if (matchedSample != null && matchedSample.values != null) {
            val offset = field?.getCampo() ?: 1
            // A campo of n skips the first n - 1 values; a null campo skips none.
            val remainingTimes = matchedSample.values!!.drop(offset - 1)
            for (hour in remainingTimes) {
                val dayOffset = if (model?.updateDate != null) model.updateDate!!.getHour() else 0
                // Example: update hour 12 and values [6, 12, 18] give 18, 24 and 30 hours past
                // midnight, so the result is {0: [18], 1: [0, 6]}.
                val dayIndex = floor((dayOffset + hour) / 24.0).toInt()
                val hourIndex = (hour + (if (model?.updateDate != null) model.updateDate!!.getHour() else 0)) % 24
                groups.getOrPut(dayIndex) { mutableListOf() }.add(hourIndex)
            }
        }
        return groups
    }

    private fun buildModelDeeplink(): String? {
        val model = models?.getOrNull(selection.first)
        val area = model?.areas?.getOrNull(selection.second)
        val field = model?.fields?.getOrNull(selection.third)
        // Null while any of model, area or field is missing; the favorite icon then shows as not
        // favorited.
        if (model == null || area == null || field == null) return null
        // Same identifiers that setupRecyclers looks up, with a "model/" prefix added.
        return "model/${model.zoneName}/${area.first}/${field.getKey()}"
    }

    /**
     * Three states: loading with progress shows the spinner; loading without progress shows the
     * error text and retry; not loading shows the content and hides the placeholder. A null
     * inProgress counts as false.
     */
    private fun updateLoading(loading: Boolean, inProgress: Boolean? = false) {
        if (loading) {
            binding.placeholder.progressBarPlaceholder.visibility = if (inProgress == true) View.VISIBLE else View.GONE
            binding.placeholder.tvErrorPlaceholder.visibility = if (inProgress == true) View.GONE else View.VISIBLE
            binding.placeholder.tvRetryPlaceholder.visibility = if (inProgress != true) View.VISIBLE else View.GONE
        }
        // INVISIBLE rather than GONE keeps the hidden layout measured, so the picker widths used
        // for padding stay valid.
        binding.placeholder.root.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        binding.contentLayout.visibility = if (loading) View.INVISIBLE else View.VISIBLE
    }

    private fun updateFavoriteIcon() {
        val activity = activity ?: return
        val deeplink = buildModelDeeplink()
        if (deeplink != null) {
            // Active heart when the current deeplink is stored as a favorite, plain heart
            // otherwise or when the selection is incomplete.
            val iconRes = if (FavoriteItem.containsDeeplink(activity, deeplink))
                R.drawable.heart_active else R.drawable.heart
            binding.toolbar.rightButton1.setImageDrawable(
                ContextCompat.getDrawable(binding.toolbar.rightButton2.context, iconRes)
            )
        } else {
            binding.toolbar.rightButton1.setImageDrawable(
                ContextCompat.getDrawable(binding.toolbar.rightButton2.context, R.drawable.heart)
            )
        }
    }

    // ------------------------------------------------------------------ //
    //  GpsTracker.ForecastListener
    // ------------------------------------------------------------------ //

    override fun onUpdateStarted() {
    }

    override fun onUpdateFinished() {
        // Runs the repository request again in silent mode, so the visible models and pickers do
        // not change.
        loadModels(true)
    }

    /**
     * Runs on the Timer thread. It hands each tick to the UI thread while the fragment has an
     * activity, and cancels itself once it no longer does.
     */
    private class AutoAdvanceTask(
        private val fragment: ModelsFragment
    ) : TimerTask() {
        override fun run() {
            if (fragment.activity != null) {
                fragment.requireActivity().runOnUiThread {
                    fragment.advanceSelection()
                }
            } else {
                cancel()
            }
        }
    }

    companion object {
        fun newInstance(deeplink: String?): ModelsFragment {
            val fragment = ModelsFragment()
            val bundle = Bundle()
            // A null deeplink leaves the key unset, so onCreate reads null and no deeplink
            // selection is applied.
            deeplink?.let { bundle.putString("deeplink", it) }
            fragment.arguments = bundle
            return fragment
        }
    }
}
