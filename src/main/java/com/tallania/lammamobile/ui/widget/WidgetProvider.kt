/*
 * Keeps home-screen widgets showing a weather forecast for a chosen or nearby city. onUpdate reads
 * each widget's stored value and picks one of three paths: a placeholder, a location lookup that
 * finds the nearest city within range, or a direct fetch by stored city url. updateFromNetwork
 * draws any cached forecast from the shared WeatherState per-widget cache, fetches a fresh one
 * through WeatherRepository and stores it, and falls back to the regional week forecast through
 * CacheFallback and fetchWidgetData when nothing usable was drawn. renderWidget picks a layout by
 * widget size and fills it with regional text, a placeholder or the full city forecast. All
 * pending Rx subscriptions share one CompositeDisposable that each onUpdate clears first.
 */
package com.tallania.lammamobile.ui.widget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import app.forecast.City
import app.forecast.CityForecast
import app.forecast.Forecasts
import app.forecast.WeatherState
import app.resources.WeatherRepository
import app.widget.CityCache
import app.widget.FusedLocationProvider
import app.widget.LocationProvider
import app.widget.SharedPrefsWidgetStore
import app.widget.WidgetStateStore

import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.splash.SplashActivity
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.capitalize
import com.tallania.lammamobile.utils.distanceMeters
import com.tallania.lammamobile.utils.getFinePeriod
import com.tallania.lammamobile.utils.highlightText

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import io.reactivex.Observable

import com.tallania.lammamobile.scheduling.DefaultSchedulers
import com.tallania.lammamobile.scheduling.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * Receives the widget broadcasts; every drawing path ends in renderWidget, which runs on the main
 * thread because each subscription observes on schedulers.mainThread().
 */
class WidgetProvider : AppWidgetProvider() {

    /**
     * Holds every pending fetch for every widget. onUpdate clears it before starting new work, so
     * an update for any id set cancels streams still running for widgets outside that set.
     */
    private var disposables = CompositeDisposable()
    /**
     * io() runs location, city-list and forecast work; mainThread() delivers results, so
     * RemoteViews are built and pushed from the main thread.
     */
    private val schedulers: SchedulerProvider = DefaultSchedulers()
    /**
     * Per widget id it stores a string that is either one of the two markers tested in onUpdate or
     * a city url passed straight to updateFromNetwork.
     */
    private val stateStore: WidgetStateStore = SharedPrefsWidgetStore()
    /**
     * Singleton; widgetCaches holds the per-widget CityCache keyed by widget id.
     */
    private val forecastStore = WeatherState.instance
    /**
     * Used only in the GPS branch; its Observable of Location starts the nearest-city chain.
     */
    private val locationSource: LocationProvider = FusedLocationProvider()

    /**
     * A resize changes the min width and height that renderWidget reads to choose the layout, so
     * this widget is redrawn through the normal update path.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // Because onUpdate clears the shared disposables, redrawing this one widget also cancels
        // fetches still pending for the others.
        onUpdate(context, appWidgetManager, intArrayOf(appWidgetId))
    }

    /**
     * Removes both the stored choice and the in-memory cache entry for each deleted id, so nothing
     * stays keyed by an id the host no longer shows. A null context returns after logging and
     * removes nothing.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Logger.logDebug("LaMMAWidget", "onDeleted ${appWidgetIds?.toList()}")
        context ?: return
        appWidgetIds?.forEach { widgetId ->
            stateStore.deleteCity(context, widgetId)
            forecastStore.widgetCaches.remove(widgetId)
        }
    }

    /**
     * Only logs; no shared state is set up here or in onEnabled.
     */
    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        Logger.logDebug("LaMMAWidget", "onDisabled")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        Logger.logDebug("LaMMAWidget", "onEnabled")
    }

    /**
     * Any null argument returns before work starts and before the disposables are cleared. Each id
     * then takes exactly one branch, chosen by the string its store entry holds.
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Logger.logDebug("LaMMAWidget", "onUpdate ${appWidgetIds?.toList()}")
        appWidgetManager ?: return
        appWidgetIds ?: return
        context ?: return
        // Cancels subscriptions from the previous pass before new ones are added, so late results
        // from an older pass cannot redraw a widget after this one.
        disposables.clear()
        appWidgetIds.forEach { appWidgetId ->
            val widgetState = stateStore.loadCity(context, appWidgetId)
            // The two quoted markers are compared as plain strings; any other value is treated as
            // a city url.
            when (widgetState) {
                "IWidgetStateManager.UNDEFINED" -> {
                    // With no choice stored, both data arguments are null, which makes
                    // renderWidget show the placeholder that opens the app.
                    renderWidget(
                        isLocationRequest = false,
                        cityForecast = null,
                        weekForecasts = null,
                        appWidgetManager = appWidgetManager,
                        appWidgetId = appWidgetId,
                        context = context
                    )
                }
                "IWidgetStateManager.GPS" -> {
                    // The GPS path is location, then city list, then nearest city url, then
                    // updateFromNetwork with the location flag set, which adds the GPS icon to the
                    // name.
                    val disposable = locationSource.requestLocation(context)
                        .subscribeOn(schedulers.io())
                        .flatMap { location ->
                            val citySource = WeatherState.instance.cities?.let {
                                // Reuses the city list already held in WeatherState when there is
                                // one; only otherwise is it loaded from the repository.
                                Observable.just(it)
                            } ?: WeatherRepository.observeCityList()

                            // findNearest emits one url or fails with NO_CITIES_ERROR when no city
                            // is within range.
                            citySource
                                .flatMap { cityList -> NearestCityMapper(location).findNearest(cityList) }
                                .subscribeOn(schedulers.io())
                        }
                        .observeOn(schedulers.mainThread())
                        .subscribe(
                            { cityUrl ->
                                updateFromNetwork(
                                    isLocationRequest = true,
                                    cityUrl = cityUrl,
                                    appWidgetManager = appWidgetManager,
                                    appWidgetId = appWidgetId,
                                    context = context
                                )
                            },
                            { error ->
                                if (error == NO_CITIES_ERROR) {
                                    // Only the shared NO_CITIES_ERROR instance leads to the
                                    // regional forecast; any other error, such as a location
                                    // failure, leaves the widget as last drawn.
                                    fetchWidgetData(
                                        appWidgetManager = appWidgetManager,
                                        appWidgetId = appWidgetId,
                                        context = context
                                    )
                                }
                            }
                        )
                    // Added to the shared set so the next onUpdate can cancel a location request
                    // still in progress.
                    disposables.add(disposable)
                }
                else -> {
                    // The stored value itself is the city url; no location is involved, so the GPS
                    // icon stays off.
                    updateFromNetwork(
                        isLocationRequest = false,
                        cityUrl = widgetState,
                        appWidgetManager = appWidgetManager,
                        appWidgetId = appWidgetId,
                        context = context
                    )
                }
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    /**
     * Loads the regional week forecast and draws it as text. On failure it draws the placeholder
     * instead, so this path always ends with a render. renderWidget still shows the placeholder
     * when the layout is small or the week has no days.
     */
    private fun fetchWidgetData(
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        context: Context
    ) {
        val disposable = WeatherRepository.observeWeekForecast()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe(
                { weekForecast ->
                    renderWidget(
                        isLocationRequest = false,
                        cityForecast = null,
                        weekForecasts = weekForecast,
                        appWidgetManager = appWidgetManager,
                        appWidgetId = appWidgetId,
                        context = context
                    )
                },
                { error ->
                    renderWidget(
                        isLocationRequest = false,
                        cityForecast = null,
                        weekForecasts = null,
                        appWidgetManager = appWidgetManager,
                        appWidgetId = appWidgetId,
                        context = context
                    )
                }
            )
        disposables.add(disposable)
    }

    /**
     * The cache draw and the network fetch are two separate checks, so both can run. For example,
     * with a cache entry where needsFullRefresh is false, needsRefresh is true and there are days,
     * the cached forecast appears at once. A successful fetch then redraws it, while a failed
     * fetch leaves it in place because CacheFallback finds the cache usable.
     */
    private fun updateFromNetwork(
        isLocationRequest: Boolean,
        cityUrl: String,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        context: Context
    ) {
        // Keyed by widget id in the shared WeatherState singleton, so the entry outlives this
        // provider instance and is removed only in onDeleted.
        val cachedState = forecastStore.widgetCaches[appWidgetId]
        // The cache is drawn only if it exists, needsFullRefresh is false, and cachedData has at
        // least one day; otherwise this step draws nothing.
        if (cachedState != null && !cachedState.needsFullRefresh()) {
            cachedState.cachedData?.let { cachedForecast ->
                if (!cachedForecast.dailyForecasts.isNullOrEmpty()) {
                    renderWidget(
                        isLocationRequest = isLocationRequest,
                        cityForecast = cachedForecast,
                        weekForecasts = null,
                        appWidgetManager = appWidgetManager,
                        appWidgetId = appWidgetId,
                        context = context
                    )
                }
            }
        }
        // A missing entry always triggers a fetch. An existing entry triggers one only when
        // needsRefresh says so.
        if (cachedState == null || cachedState.needsRefresh()) {
            // Captures the cache entry as it was before this fetch, which is what the fallback
            // decision is based on.
            val fallback = CacheFallback(cachedState, this, appWidgetManager, appWidgetId, context)
            // No title: the name comes from the data, and a fetch that got no day fails (see fallback)
            val disposable = WeatherRepository.observeCityForecast(null, cityUrl)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(
                    { cityForecast ->
                        forecastStore.widgetCaches[appWidgetId] = CityCache().apply {
                            // The whole entry is replaced, not updated, and lastUpdated is stamped
                            // with the moment the result arrived.
                            cachedData = cityForecast
                            lastUpdated = Date()
                        }
                        renderWidget(
                            isLocationRequest = isLocationRequest,
                            cityForecast = cityForecast,
                            weekForecasts = null,
                            appWidgetManager = appWidgetManager,
                            appWidgetId = appWidgetId,
                            context = context
                        )
                    },
                    { error -> fallback.refreshIfNoCache(error) }
                )
            // Registered so the next onUpdate can cancel a fetch that has not yet returned.
            disposables.add(disposable)
        }
    }

    /**
     * Draws one of three views: regional text when weekForecasts has days and the layout is not
     * small, the placeholder when cityForecast is null, or the full city forecast. The city view
     * is pushed only if today's data is complete, and each view sets its own root or text click
     * target.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun renderWidget(
        isLocationRequest: Boolean,
        cityForecast: CityForecast?,
        weekForecasts: Forecasts?,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        context: Context
    ) {
        // Bundle.getInt returns 0 for a missing key, so a host that reports no size passes 0 by 0
        // to sizeFor.
        val appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val widgetMinWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val widgetMinHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        val widgetSize = WidgetSize.sizeFor(widgetMinWidth, widgetMinHeight)
        Logger.logDebug("LaMMAWidget", "Widget size: $widgetSize [$appWidgetId]")
        val packageName = context.packageName
        // The same code fills all three layouts, so each must contain every view id set below.
        val layoutId = when (widgetSize) {
            WidgetSize.Small -> R.layout.widget_small
            WidgetSize.Medium -> R.layout.widget_medium
            WidgetSize.Large -> R.layout.widget_large
        }
        // A new RemoteViews is built on each render and pushed whole, so each branch must set
        // every visibility it relies on.
        val remoteViews = RemoteViews(packageName, layoutId)
        // weekForecasts is non-null only from fetchWidgetData, where cityForecast is null. When
        // this branch does not return (small layout or no data), it falls through to the placeholder
        // below.
        if (weekForecasts != null) {
            // The small layout has no room for the regional overview
            val forecastData = if (widgetSize == WidgetSize.Small || weekForecasts.dailyForecasts.isEmpty()) null else weekForecasts
            // Reached only with a non-small layout and at least one day; only the first day's
            // texts are shown.
            if (forecastData != null) {
                val firstDay = forecastData.dailyForecasts.firstOrNull()?.forecast
                // Each section's label is passed to highlightText with a font resource. The blank
                // lines separate sections, and the last section has none.
                val sky = "Cielo: ${firstDay?.skyText}\n\n".highlightText("Cielo:", R.font.montserrat_semibold, context)
                val wind = "Venti: ${firstDay?.windText}\n\n".highlightText("Venti:", R.font.montserrat_semibold, context)
                val sea = "Mari: ${firstDay?.seaText}\n\n".highlightText("Mari:", R.font.montserrat_semibold, context)
                val temp = "Temperature: ${firstDay?.tempText}".highlightText("Temperature:", R.font.montserrat_semibold, context)

                // TextUtils.concat keeps the spans of its parts, so the label styling survives
                // joining.
                val forecastText = TextUtils.concat(sky, wind, sea, temp)

                remoteViews.apply {
                    // Hides the city layout and placeholder so only the text view remains in this
                    // branch.
                    setViewVisibility(R.id.layoutForecast, View.GONE)
                    setViewVisibility(R.id.placeholder, View.GONE)
                    setViewVisibility(R.id.tvForecast, View.VISIBLE)
                    setTextViewText(R.id.tvForecast, forecastText)

                    // The deep-link extra is present but its value is empty; only its key is set.
                    val overviewIntent = Intent(context, SplashActivity::class.java).apply {
                        putExtra("deeplink_tuscany", "")
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    // Each widget's click targets use its id as request code. Extras and flags are
                    // not part of PendingIntent matching, so one widget's PendingIntent is shared by
                    // its renders, and FLAG_UPDATE_CURRENT gives it the extras of its last render.
                    // FLAG_IMMUTABLE exists only from API 23, hence the version check. The older
                    // branch is what the lint suppression on renderWidget covers.
                    val openOverviewPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.getActivity(context, appWidgetId, overviewIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    } else {
                        PendingIntent.getActivity(context, appWidgetId, overviewIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    setOnClickPendingIntent(R.id.tvForecast, openOverviewPendingIntent)
                }
                // Returning here skips both the placeholder and the city drawing below.
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
                return
            }
        }

        // No city forecast: show the placeholder
        if (cityForecast == null) {
            // Reached from the undefined state, from a failed regional fetch, or when
            // weekForecasts was dropped for a small layout or no days.
            remoteViews.apply {
                setViewVisibility(R.id.layoutForecast, View.GONE)
                // The placeholder's click target is the whole root, and its intent carries no
                // deep-link extra.
                setViewVisibility(R.id.placeholder, View.VISIBLE)

                val openAppIntent = Intent(context, SplashActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                val openAppPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getActivity(context, appWidgetId, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                } else {
                    PendingIntent.getActivity(context, appWidgetId, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                }
                setOnClickPendingIntent(R.id.rootLayout, openAppPendingIntent)
            }
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
            return
        }

        // Drawing requires a first day, a "giorno" entry in it, and an hourly entry at index
        // getFinePeriod() in nonEmptyForecasts. If getFinePeriod returns 4 and the list holds
        // three entries, getOrNull gives null and nothing below runs.
        val filledViews = cityForecast.dailyForecasts.firstOrNull()?.let { day ->
            day.forecasts?.firstOrNull { it.ora == "giorno" }?.let { daySummary ->
                day.nonEmptyForecasts?.getOrNull(Date().getFinePeriod())?.let { hour ->
                    val locationName = day.city ?: cityForecast.cityName ?: ""
                    val temperature = hour.temp?.let { "${it}\u00ba" } ?: ""
                    val maxTemp = daySummary.tempMax?.let { "${it}\u00ba" } ?: ""
                    // Takes the first symbol of type "C" and strips ".png", so "cloudy.png" looks
                    // up the drawable "cloudy". getIdentifier returns 0 for an unknown name, which
                    // shows no image.
                    val iconAssetName = hour.symbols?.firstOrNull {
                        it.imageType == "C"
                    }?.imageName?.replace(".png", "")
                    val resourceIcon = iconAssetName?.let { context.resources.getIdentifier(it, "drawable", packageName) } ?: 0
                    // "NA" and "nessuno" mean no alert drawable. Any other value v looks up
                    // "allerta_v", and a 0 result hides the alert view below.
                    val alertId = daySummary.alert?.value?.takeIf { it != "NA" && it != "nessuno" }?.let {
                        context.resources.getIdentifier("allerta_${it}", "drawable", packageName)
                    } ?: 0

                    // Day labels
                    val sdf = SimpleDateFormat("EEEE", Locale.getDefault())
                    // The labels are weekday names of today plus one to four days, in the default
                    // locale. They pair with dailyForecasts indexes 1 to 4 by position only.
                    val nextDay1 = sdf.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }.time).capitalize()
                    val nextDay2 = sdf.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 2) }.time).capitalize()
                    val nextDay3 = sdf.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3) }.time).capitalize()
                    val nextDay4 = sdf.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 4) }.time).capitalize()
                    // Next days temperatures
                    val tmpMinDay1 = cityForecast.dailyForecasts.getOrNull(1)?.forecasts?.firstOrNull { it.ora == "giorno" }?.tempMin?.let { "${it}\u00ba" } ?: ""
                    // Each following day reads min and max from its "giorno" entry. A missing day,
                    // entry or value gives an empty string, which also drops the marker icon set
                    // later.
                    val tmpMinDay2 = cityForecast.dailyForecasts.getOrNull(2)?.forecasts?.firstOrNull { it.ora == "giorno" }?.tempMin?.let { "${it}\u00ba" } ?: ""
                    val tmpMinDay3 = cityForecast.dailyForecasts.getOrNull(3)?.forecasts?.firstOrNull { it.ora == "giorno" }?.tempMin?.let { "${it}\u00ba" } ?: ""
                    val tmpMinDay4 = cityForecast.dailyForecasts.getOrNull(4)?.forecasts?.firstOrNull { it.ora == "giorno" }?.tempMin?.let { "${it}\u00ba" } ?: ""
                    val tmpMaxDay1 = cityForecast.dailyForecasts.getOrNull(1)?.forecasts?.firstOrNull { it.ora == "giorno" }?.tempMax?.let { "${it}\u00ba" } ?: ""
                    val tmpMaxDay2 = cityForecast.dailyForecasts.getOrNull(2)?.forecasts?.firstOrNull { it.ora == "giorno" }?.tempMax?.let { "${it}\u00ba" } ?: ""
                    val tmpMaxDay3 = cityForecast.dailyForecasts.getOrNull(3)?.forecasts?.firstOrNull { it.ora == "giorno" }?.tempMax?.let { "${it}\u00ba" } ?: ""
                    val tmpMaxDay4 = cityForecast.dailyForecasts.getOrNull(4)?.forecasts?.firstOrNull { it.ora == "giorno" }?.tempMax?.let { "${it}\u00ba" } ?: ""
                    // Next days icons
                    val iconDay1 = cityForecast.dailyForecasts.getOrNull(1)?.forecasts?.firstOrNull { it.ora == "giorno" }?.symbols?.firstOrNull { it.imageType == "C" }?.imageName?.let { context.resources.getIdentifier(it.replace(".png", ""), "drawable", packageName) }
                    // These icons stay null, rather than 0, when the day, entry, symbol or name is
                    // missing, and that null hides the day column. A name that getIdentifier
                    // cannot find gives 0, which is non-null and still shows the column.
                    val iconDay2 = cityForecast.dailyForecasts.getOrNull(2)?.forecasts?.firstOrNull { it.ora == "giorno" }?.symbols?.firstOrNull { it.imageType == "C" }?.imageName?.let { context.resources.getIdentifier(it.replace(".png", ""), "drawable", packageName) }
                    val iconDay3 = cityForecast.dailyForecasts.getOrNull(3)?.forecasts?.firstOrNull { it.ora == "giorno" }?.symbols?.firstOrNull { it.imageType == "C" }?.imageName?.let { context.resources.getIdentifier(it.replace(".png", ""), "drawable", packageName) }
                    val iconDay4 = cityForecast.dailyForecasts.getOrNull(4)?.forecasts?.firstOrNull { it.ora == "giorno" }?.symbols?.firstOrNull { it.imageType == "C" }?.imageName?.let { context.resources.getIdentifier(it.replace(".png", ""), "drawable", packageName) }
                    // Alerts of the next days
                    val alertIdDay1 = cityForecast.dailyForecasts.getOrNull(1)?.forecasts?.firstOrNull { it.ora == "giorno" }?.alert?.value?.takeIf { it != "NA" && it != "nessuno" }?.let {
                        context.resources.getIdentifier("allerta_${it}", "drawable", packageName)
                    } ?: 0
                    // Same rule as today's alert: "NA", "nessuno" or a missing value give 0, which
                    // makes the alert view invisible.
                    val alertIdDay2 = cityForecast.dailyForecasts.getOrNull(2)?.forecasts?.firstOrNull { it.ora == "giorno" }?.alert?.value?.takeIf { it != "NA" && it != "nessuno" }?.let {
                        context.resources.getIdentifier("allerta_${it}", "drawable", packageName)
                    } ?: 0
                    val alertIdDay3 = cityForecast.dailyForecasts.getOrNull(3)?.forecasts?.firstOrNull { it.ora == "giorno" }?.alert?.value?.takeIf { it != "NA" && it != "nessuno" }?.let {
                        context.resources.getIdentifier("allerta_${it}", "drawable", packageName)
                    } ?: 0
                    val alertIdDay4 = cityForecast.dailyForecasts.getOrNull(4)?.forecasts?.firstOrNull { it.ora == "giorno" }?.alert?.value?.takeIf { it != "NA" && it != "nessuno" }?.let {
                        context.resources.getIdentifier("allerta_${it}", "drawable", packageName)
                    } ?: 0

                    // Current conditions
                    remoteViews.apply {
                        // Visibility
                        setViewVisibility(R.id.layoutForecast, View.VISIBLE)
                        // The city layout replaces both the placeholder and the regional text view
                        // used by the other branches.
                        setViewVisibility(R.id.placeholder, View.GONE)

                        // Texts
                        setTextViewText(R.id.tvLocation, locationName)
                        // The end drawable is set to 0 outside GPS mode, so the GPS icon is
                        // cleared rather than kept from an older render.
                        setTextViewCompoundDrawables(R.id.tvLocation, 0, 0, if (isLocationRequest) R.drawable.ic_gps else 0, 0)
                        setTextViewText(R.id.tvTemp, temperature)
                        setTextViewText(R.id.tvMaxTempValue, maxTemp)
                        // Images
                        setImageViewResource(R.id.imageViewForecast, resourceIcon)
                        setImageViewResource(R.id.imageViewAlert, alertId)
                        // Today's alert uses GONE, which collapses its space; the next days use
                        // INVISIBLE.
                        setViewVisibility(R.id.imageViewAlert, if (alertId != 0) View.VISIBLE else View.GONE)
                    }

                    // Hourly forecasts of today, unused slots are hidden
                    val timeLayouts = listOf(
                        TimeViews(R.id.layoutTime1, R.id.tvTime1, R.id.imageViewForecastTime1, R.id.tvTempTime1),
                        TimeViews(R.id.layoutTime2, R.id.tvTime2, R.id.imageViewForecastTime2, R.id.tvTempTime2),
                        TimeViews(R.id.layoutTime3, R.id.tvTime3, R.id.imageViewForecastTime3, R.id.tvTempTime3),
                        TimeViews(R.id.layoutTime4, R.id.tvTime4, R.id.imageViewForecastTime4, R.id.tvTempTime4),
                        TimeViews(R.id.layoutTime5, R.id.tvTime5, R.id.imageViewForecastTime5, R.id.tvTempTime5),
                        TimeViews(R.id.layoutTime6, R.id.tvTime6, R.id.imageViewForecastTime6, R.id.tvTempTime6),
                        TimeViews(R.id.layoutTime7, R.id.tvTime7, R.id.imageViewForecastTime7, R.id.tvTempTime7),
                        TimeViews(R.id.layoutTime8, R.id.tvTime8, R.id.imageViewForecastTime8, R.id.tvTempTime8)
                    )
                    // These are today's hourly entries, the same list that supplied the
                    // current-hour entry.
                    val nonEmptyForecasts = cityForecast.dailyForecasts.firstOrNull()?.nonEmptyForecasts ?: emptyList()

                    // Expects at most eight entries, one per slot in timeLayouts; index j selects
                    // the slot directly.
                    nonEmptyForecasts.forEachIndexed { j, hourlyForecast ->
                        val itemIconName = hourlyForecast.symbols?.firstOrNull {
                            it.imageType == "C"
                        }?.imageName?.replace(".png", "")
                        // Same icon rule as the current conditions, with 0 meaning no image.
                        val imageWeatherTime = itemIconName?.let { context.resources.getIdentifier(it, "drawable", context.packageName) } ?: 0
                        remoteViews.setImageViewResource(timeLayouts[j].iconResId, imageWeatherTime)
                        val temp = hourlyForecast.temp?.let { "${it}\u00ba" } ?: ""
                        remoteViews.setTextViewText(timeLayouts[j].tempResId, temp)
                        remoteViews.setTextViewText(timeLayouts[j].timeResId, hourlyForecast.timeLabel)
                    }
                    // Hides the unused trailing slots. For example, with five entries, takeLast(3)
                    // hides slots 6 to 8. Used slots are not set visible here, so they keep the
                    // layout's own visibility.
                    if (timeLayouts.size - nonEmptyForecasts.size > 0) {
                        timeLayouts.takeLast(timeLayouts.size - nonEmptyForecasts.size).forEach {
                            remoteViews.setViewVisibility(it.viewResId, View.GONE)
                        }
                    }

                    // A day column shows only when its "giorno" entry exists and its icon name was
                    // found.
                    val layoutDay1Visibility = cityForecast.dailyForecasts.getOrNull(1)?.forecasts?.firstOrNull { it.ora == "giorno" } != null && iconDay1 != null
                    val layoutDay2Visibility = cityForecast.dailyForecasts.getOrNull(2)?.forecasts?.firstOrNull { it.ora == "giorno" } != null && iconDay2 != null
                    val layoutDay3Visibility = cityForecast.dailyForecasts.getOrNull(3)?.forecasts?.firstOrNull { it.ora == "giorno" } != null && iconDay3 != null
                    val layoutDay4Visibility = cityForecast.dailyForecasts.getOrNull(4)?.forecasts?.firstOrNull { it.ora == "giorno" } != null && iconDay4 != null

                    // Texts
                    remoteViews.apply {
                        // INVISIBLE keeps a hidden day's space, so the other day columns do not
                        // shift.
                        setViewVisibility(R.id.layoutDay1, if (layoutDay1Visibility) View.VISIBLE else View.INVISIBLE)
                        setTextViewText(R.id.tvDay1, nextDay1)
                        setTextViewText(R.id.tvMinTempDay1, tmpMinDay1)
                        // The min and max marker icons appear only next to non-blank text.
                        setTextViewCompoundDrawables(R.id.tvMinTempDay1, if (!tmpMinDay1.isBlank()) R.drawable.ic_widget_temp_min_small else 0, 0, 0, 0)
                        setTextViewText(R.id.tvMaxTempDay1, tmpMaxDay1)
                        setTextViewCompoundDrawables(R.id.tvMaxTempDay1, if (!tmpMaxDay1.isBlank()) R.drawable.ic_widget_temp_max_small else 0, 0, 0, 0)
                        // Images
                        setImageViewResource(R.id.imageViewForecastDay1, iconDay1 ?: 0)
                        setImageViewResource(R.id.imageViewAlertDay1, alertIdDay1)
                        // Alerts of the next days are INVISIBLE, not GONE, so icon positions stay
                        // aligned across the columns.
                        setViewVisibility(R.id.imageViewAlertDay1, if (alertIdDay1 != 0) View.VISIBLE else View.INVISIBLE)
                        // Visibility
                        setViewVisibility(R.id.layoutDay2, if (layoutDay2Visibility) View.VISIBLE else View.INVISIBLE)
                        setTextViewText(R.id.tvDay2, nextDay2)
                        setTextViewText(R.id.tvMinTempDay2, tmpMinDay2)
                        setTextViewCompoundDrawables(R.id.tvMinTempDay2, if (!tmpMinDay2.isBlank()) R.drawable.ic_widget_temp_min_small else 0, 0, 0, 0)
                        setTextViewText(R.id.tvMaxTempDay2, tmpMaxDay2)
                        setTextViewCompoundDrawables(R.id.tvMaxTempDay2, if (!tmpMaxDay2.isBlank()) R.drawable.ic_widget_temp_max_small else 0, 0, 0, 0)
                        // Images
                        setImageViewResource(R.id.imageViewForecastDay2, iconDay2 ?: 0)
                        setImageViewResource(R.id.imageViewAlertDay2, alertIdDay2)
                        setViewVisibility(R.id.imageViewAlertDay2, if (alertIdDay2 != 0) View.VISIBLE else View.INVISIBLE)
                        // Visibility
                        setViewVisibility(R.id.layoutDay3, if (layoutDay3Visibility) View.VISIBLE else View.INVISIBLE)
                        setTextViewText(R.id.tvDay3, nextDay3)
                        setTextViewText(R.id.tvMinTempDay3, tmpMinDay3)
                        setTextViewCompoundDrawables(R.id.tvMinTempDay3, if (!tmpMinDay3.isBlank()) R.drawable.ic_widget_temp_min_small else 0, 0, 0, 0)
                        setTextViewText(R.id.tvMaxTempDay3, tmpMaxDay3)
                        setTextViewCompoundDrawables(R.id.tvMaxTempDay3, if (!tmpMaxDay3.isBlank()) R.drawable.ic_widget_temp_max_small else 0, 0, 0, 0)
                        // Images
                        setImageViewResource(R.id.imageViewForecastDay3, iconDay3 ?: 0)
                        setImageViewResource(R.id.imageViewAlertDay3, alertIdDay3)
                        setViewVisibility(R.id.imageViewAlertDay3, if (alertIdDay3 != 0) View.VISIBLE else View.INVISIBLE)
                        // Visibility
                        setViewVisibility(R.id.layoutDay4, if (layoutDay4Visibility) View.VISIBLE else View.INVISIBLE)
                        setTextViewText(R.id.tvDay4, nextDay4)
                        setTextViewText(R.id.tvMinTempDay4, tmpMinDay4)
                        setTextViewCompoundDrawables(R.id.tvMinTempDay4, if (!tmpMinDay4.isBlank()) R.drawable.ic_widget_temp_min_small else 0, 0, 0, 0)
                        setTextViewText(R.id.tvMaxTempDay4, tmpMaxDay4)
                        setTextViewCompoundDrawables(R.id.tvMaxTempDay4, if (!tmpMaxDay4.isBlank()) R.drawable.ic_widget_temp_max_small else 0, 0, 0, 0)
                        // Images
                        setImageViewResource(R.id.imageViewForecastDay4, iconDay4 ?: 0)
                        setImageViewResource(R.id.imageViewAlertDay4, alertIdDay4)
                        setViewVisibility(R.id.imageViewAlertDay4, if (alertIdDay4 != 0) View.VISIBLE else View.INVISIBLE)
                    }
                }
            }
        }
        // Incomplete data returns without calling updateAppWidget, so the widget keeps whatever it
        // showed before.
        if (filledViews == null) {
            return
        }

        // Launch app in root layout click
        val openCityIntent = Intent(context, SplashActivity::class.java).apply {
            // Carries the city url so a tap opens that city.
            putExtra("deeplink_city_url", cityForecast.url)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // Uses the same request code as the other branches, so each widget has one PendingIntent
        // whose extras follow its latest render.
        val openCityPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, appWidgetId, openCityIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(context, appWidgetId, openCityIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // The whole root is the click target here, as in the placeholder.
        remoteViews.setOnClickPendingIntent(R.id.rootLayout, openCityPendingIntent)
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Turns a location into the url of the nearest city within MAX_DISTANCE, or an error when
     * there is none.
     */
    private class NearestCityMapper(
        private val location: Location
    ) {
        companion object {
            /**
             * Compared strictly against distanceMeters results; a city exactly at 20,000 is
             * excluded.
             */
            private const val MAX_DISTANCE = 20_000.0
        }

        /**
         * For example, with cities at 5,000, 12,000 and 25,000, the third is filtered out and
         * sorting puts the 5,000 one first, so its url is emitted. sortedWith is stable, so on
         * equal distances the earlier city wins. An empty or fully filtered list gives
         * NO_CITIES_ERROR.
         */
        fun findNearest(cities: List<City>): Observable<String> {
            val nearestCity = cities
                .map { city ->
                    Pair(
                        city,
                        location.distanceMeters(city.lat, city.lon)
                    )
                }
                .filter { pair -> pair.second < MAX_DISTANCE }
                .sortedWith(DistanceComparator())
                .firstOrNull()
            return if (nearestCity != null) {
                Observable.just(nearestCity.first.url)
            } else {
                Observable.error(NO_CITIES_ERROR)
            }
        }

        /**
         * Orders by distance ascending; compareValues would place null distances first, though the
         * pairs built above always hold one.
         */
        private class DistanceComparator : Comparator<Pair<City, Double>> {
            override fun compare(first: Pair<City, Double>?, second: Pair<City, Double>?): Int {
                return compareValues(first?.second, second?.second)
            }
        }
    }

    private class CacheFallback(
        private val cachedState: CityCache?,
        private val provider: WidgetProvider,
        private val appWidgetManager: AppWidgetManager,
        private val appWidgetId: Int,
        private val context: Context
    ) {
        /**
         * This is the negation of the cache-drawing check in updateFromNetwork. The regional
         * forecast loads only when nothing usable was drawn from the cache, that is, no entry,
         * needsFullRefresh, or no days. Otherwise the cached view stays as it is.
         */
        fun refreshIfNoCache(error: Throwable) {
            if (cachedState == null || cachedState.needsFullRefresh() || cachedState.cachedData?.dailyForecasts.isNullOrEmpty()) {
                provider.fetchWidgetData(appWidgetManager, appWidgetId, context)
            }
        }
    }

    companion object {
        /**
         * One shared instance, because onUpdate recognises it with ==, which for Throwable
         * compares identity.
         */
        private val NO_CITIES_ERROR = Throwable("No nearby cities found")
    }
}
