package com.tallania.lammamobile.ui.widget

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT
import android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.forecast.WeatherState
import app.resources.WeatherRepository
import app.widget.CityCache
import app.widget.FusedLocationProvider
import app.widget.SharedPrefsWidgetStore
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.StandIn
import testing.waitFor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The widget through AppWidgetManager: Robolectric's shadow inflates what the provider sends. */
@RunWith(RobolectricTestRunner::class)
class WidgetProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    private val widgets = shadowOf(manager)
    /**
     * Writes and reads each widget's choice by id, just as the provider would.
     */
    private val store = SharedPrefsWidgetStore()

    @Before
    fun setUp() {
        // widgetCaches is a shared singleton keyed by widget id. It is cleared so a cache from
        // another test never shows up.
        StandIn.start()
        WeatherState.instance.widgetCaches.clear()
    }

    /**
     * These are the minimum width and height options the launcher reports, in dp. They pick the
     * layout through WidgetSize.sizeFor.
     */
    private fun size(width: Int, height: Int) = Bundle().apply {
        putInt(OPTION_APPWIDGET_MIN_WIDTH, width)
        putInt(OPTION_APPWIDGET_MIN_HEIGHT, height)
    }

    /** Adds a widget, stores its choice and sets its size, as the setup activity does. */
    private fun widget(choice: String?, options: Bundle = size(320, 250), cache: CityCache? = null): Int {
        // The shadow inflates widget_small first. The layout actually shown follows the size
        // options set below.
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.widget_small)
        // A null choice stores nothing, which leaves the widget unset.
        choice?.let { store.saveCity(app, id, it) }
        // The cache goes in before the options update, since that update triggers the draw that
        // reads it.
        cache?.let { WeatherState.instance.widgetCaches[id] = it }
        // The default size, 320 by 250, maps to Large.
        manager.updateAppWidgetOptions(id, options)
        return id
    }

    /**
     * getViewFor returns the view inflated from the last RemoteViews sent for this id.
     */
    private fun view(id: Int, viewId: Int): View? = widgets.getViewFor(id).findViewById(viewId)
    private fun text(id: Int, viewId: Int) = (view(id, viewId) as? TextView)?.text?.toString()
    private fun shown(id: Int, viewId: Int) = view(id, viewId)?.visibility == View.VISIBLE

    /** The intent that a tap on [viewId] starts. */
    private fun tap(id: Int, viewId: Int): Intent {
        // The click fires the pending intent the provider set. The target is always the splash,
        // and only the extras differ.
        view(id, viewId)!!.performClick()
        return shadowOf(app).nextStartedActivity.also {
            assertEquals(SplashActivity::class.java.name, it.component?.className)
        }
    }

    private fun sleepAndIdle() {
        // The wait gives a failing background refresh time to finish, so that assertions made
        // afterwards see its final effect.
        Thread.sleep(1500)
        waitFor { true }
    }

    @Test
    fun cityWidgetShowsCurrentConditionsSlotsAndNextDays() {
        val id = widget("livorno.xml")
        // The city name comes from the fetched data, so this waits for the fetch.
        waitFor { text(id, R.id.tvLocation) == "Livorno" }

        assertTrue(shown(id, R.id.layoutForecast))
        assertFalse(shown(id, R.id.placeholder))
        // The current temperature changes over time, so only its form is checked: an optional
        // minus, digits and the º sign.
        assertTrue(text(id, R.id.tvTemp)!!.matches(Regex("-?\\d+\u00ba")))
        assertEquals("19\u00ba", text(id, R.id.tvMaxTempValue))
        assertNotNull((view(id, R.id.imageViewForecast) as ImageView).drawable)
        assertTrue(shown(id, R.id.imageViewAlert)) // giallo today
        // Index 2 is the end drawable. A city widget has no GPS mark there.
        assertNull((view(id, R.id.tvLocation) as TextView).compoundDrawablesRelative[2])
        // The eight slots of today, in the data's order
        assertEquals("8:00", text(id, R.id.tvTime1))
        assertEquals("5:00", text(id, R.id.tvTime8))
        assertTrue(shown(id, R.id.layoutTime8))
        // Four next days, labelled from the clock
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }.time
        // The first day label is tomorrow's weekday name in the default locale, compared ignoring
        // case.
        assertEquals(SimpleDateFormat("EEEE", Locale.getDefault()).format(tomorrow).lowercase(), text(id, R.id.tvDay1)!!.lowercase())
        assertEquals("10\u00ba", text(id, R.id.tvMinTempDay1))
        assertEquals("21\u00ba", text(id, R.id.tvMaxTempDay2))
        assertTrue((1..4).all { shown(id, listOf(R.id.layoutDay1, R.id.layoutDay2, R.id.layoutDay3, R.id.layoutDay4)[it - 1]) })
        assertFalse(shown(id, R.id.imageViewAlertDay1)) // nessuno
        assertTrue(shown(id, R.id.imageViewAlertDay2)) // arancione

        // Each widget opens its own city, whichever was shown last
        val other = widget("firenze.xml")
        waitFor { text(other, R.id.tvLocation) == "Firenze" }
        // Livorno is asked for after Firenze has loaded. Each pending intent therefore carries its
        // own widget's choice.
        assertEquals("livorno.xml", tap(id, R.id.rootLayout).getStringExtra("deeplink_city_url"))
        assertEquals("firenze.xml", tap(other, R.id.rootLayout).getStringExtra("deeplink_city_url"))
    }

    @Test
    fun aSlotWithoutSkyIconShowsNoIcon() {
        // The forecast is fetched directly so its slots can be edited before the widget sees them.
        val livorno = WeatherRepository.observeCityForecast(null, "livorno.xml").blockingFirst()
        // Removing every symbol with imageType "C" from today's slots leaves no sky symbol at all.
        livorno.dailyForecasts[0].forecasts.forEach { (it.symbols as MutableList).removeAll { s -> s.imageType == "C" } }
        // The cache is stamped now, so it is shown as it is, with nothing to wait for.
        val id = widget("livorno.xml", cache = CityCache().apply { cachedData = livorno; lastUpdated = Date() })
        assertEquals("Livorno", text(id, R.id.tvLocation))
        assertNull((view(id, R.id.imageViewForecast) as ImageView).drawable)
        assertNull((view(id, R.id.imageViewForecastTime1) as ImageView).drawable)
    }

    @Test
    fun locationWidgetShowsNearestCityElseTheRegionalOverview() {
        // Without the permission the location request ends with an error
        FusedLocationProvider().requestLocation(app).test().assertError(Throwable::class.java)
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        fun fixAt(lat: Double, lon: Double) {
            // The fix is sent only once a GPS listener is registered, so it reaches the widget's
            // own request.
            waitFor { locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty() }
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat
                longitude = lon
                time = System.currentTimeMillis()
            })
        }

        // "IWidgetStateManager.GPS" is the stored choice meaning the widget follows the device
        // location.
        val near = widget("IWidgetStateManager.GPS")
        fixAt(43.70, 10.42) // ~3 km from Pisa
        waitFor { text(near, R.id.tvLocation) == "Pisa" }
        assertNotNull((view(near, R.id.tvLocation) as TextView).compoundDrawables[2]) // GPS mark

        val far = widget("IWidgetStateManager.GPS")
        fixAt(41.90, 12.50) // Rome: no city within 20 km
        waitFor { shown(far, R.id.tvForecast) }
        // A fix with no nearby city shows the regional overview text instead of the forecast
        // layout or the placeholder.
        assertTrue(text(far, R.id.tvForecast)!!.startsWith("Cielo: Poco nuvoloso"))
        assertFalse(shown(far, R.id.layoutForecast) || shown(far, R.id.placeholder))
        assertTrue(tap(far, R.id.tvForecast).hasExtra("deeplink_tuscany"))
    }

    @Test
    fun unsetWidgetShowsThePlaceholderAndOpensTheApp() {
        val id = widget(null)
        assertTrue(shown(id, R.id.placeholder))
        assertFalse(shown(id, R.id.layoutForecast))
        val intent = tap(id, R.id.rootLayout)
        // Neither deeplink extra is set, so the splash opens the app as a normal start.
        assertFalse(intent.hasExtra("deeplink_city_url") || intent.hasExtra("deeplink_tuscany"))
    }

    @Test
    fun resizeRebuildsWithTheLayoutOfTheNewSizeAndDeleteForgetsTheWidget() {
        // 110 by 110 maps to Small, and that layout has no time slots.
        val id = widget("firenze.xml", size(110, 110))
        waitFor { text(id, R.id.tvLocation) == "Firenze" }
        assertNull(view(id, R.id.layoutTime1))

        // Nothing is awaited, so the rebuilt view must come straight from the cache.
        manager.updateAppWidgetOptions(id, size(250, 110)) // 4 x 2: medium, from the cache
        assertEquals("Firenze", text(id, R.id.tvLocation))
        assertNotNull(view(id, R.id.layoutTime1))
        assertNull(view(id, R.id.layoutDay1))

        // Sending ACTION_APPWIDGET_DELETED straight to the provider's onReceive runs its delete
        // path for this id.
        widgets.getAppWidgetProviderFor(id).onReceive(app,
            Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // A forgotten widget reads back as "IWidgetStateManager.UNDEFINED", and its cache entry is
        // gone.
        assertEquals("IWidgetStateManager.UNDEFINED", store.loadCity(app, id))
        assertFalse(WeatherState.instance.widgetCaches.containsKey(id))
    }

    @Test
    fun cacheIsShownFirstAndRefreshedAfter15MinutesFullyAfter3Hours() {
        val livorno = WeatherRepository.observeCityForecast(null, "livorno.xml").blockingFirst()
        fun cache(ageMinutes: Int) = CityCache().apply {
            cachedData = livorno
            lastUpdated = Date(System.currentTimeMillis() - ageMinutes * 60_000L)
        }
        // The limits are 15 minutes for a refresh and 180 for a full refresh. So 14 minutes needs
        // nothing, 16 needs a background refresh, 179 is not yet a full refresh, 181 is, and a
        // cache with no date needs a refresh.
        assertFalse(cache(14).needsRefresh())
        assertTrue(cache(16).needsRefresh() && !cache(16).needsFullRefresh())
        assertFalse(cache(179).needsFullRefresh())
        assertTrue(cache(181).needsFullRefresh() && CityCache().needsRefresh())

        // The widget is set to Firenze; its cache holds Livorno
        val fresh = widget("firenze.xml", cache = cache(5))
        val stale = widget("firenze.xml", cache = cache(20))
        val old = widget("firenze.xml", cache = cache(200))
        assertEquals("Livorno", text(fresh, R.id.tvLocation))
        assertEquals("Livorno", text(stale, R.id.tvLocation))
        // The 200-minute cache is past the full limit, so it is not shown and the placeholder
        // waits for the reload.
        assertTrue(shown(old, R.id.placeholder))
        waitFor { text(stale, R.id.tvLocation) == "Firenze" && text(old, R.id.tvLocation) == "Firenze" }
        // After the other two have refetched, the 5-minute cache still shows Livorno, because no
        // fetch was made under 15 minutes.
        assertEquals("Livorno", text(fresh, R.id.tvLocation))
    }

    @Test
    fun failedRefreshKeepsTheCachedViewAndWithoutCacheFallsBack() {
        val livorno = WeatherRepository.observeCityForecast(null, "livorno.xml").blockingFirst()
        // The server goes down only after Livorno was fetched, so the cache below holds real data.
        StandIn.stop()
        try {
            val stale = widget("livorno.xml", cache = CityCache().apply {
                cachedData = livorno
                lastUpdated = Date(System.currentTimeMillis() - 20 * 60_000L)
            })
            val none = widget("livorno.xml")
            // No cache and no data: the overview fails too, so the placeholder shows, in the large layout
            waitFor { shown(none, R.id.placeholder) && view(none, R.id.layoutTime1) != null }
            // This gives the stale widget's failing refresh time to end before the check that it
            // kept the cached view.
            sleepAndIdle()
            assertEquals("Livorno", text(stale, R.id.tvLocation))
            assertTrue(shown(stale, R.id.layoutForecast))
        } finally {
            // Inside finally, so the server is back for later tests even if an assertion fails.
            StandIn.restart()
        }
    }

    @Test
    fun sizeFollowsTheCellsOfTheWidget() {
        // sizeFor turns the reported minimum width and height into a size. In these examples a
        // height of 110 with a width of 250 is Medium, and 180 high is Large.
        fun size(w: Int, h: Int) = WidgetSize.sizeFor(w, h)
        assertEquals(WidgetSize.Small, size(0, 0)) // no options yet
        assertEquals(WidgetSize.Small, size(320, 40)) // one row
        assertEquals(WidgetSize.Small, size(180, 250)) // three columns
        assertEquals(WidgetSize.Medium, size(250, 110))
        assertEquals(WidgetSize.Large, size(250, 180))
        assertEquals(WidgetSize.Large, size(320, 400))
    }
}
