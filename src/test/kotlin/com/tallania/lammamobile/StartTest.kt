package com.tallania.lammamobile

import android.Manifest
import android.appwidget.AppWidgetManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.forecast.FavoriteItem
import app.forecast.WeatherState
import app.forecast2.CityFragment
import app.legend.GpsTracker
import app.tuscany.TuscanyFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.onesignal.OneSignal
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.alert.MeteoAlertActivity
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.ui.onboarding.OnboardingActivity
import com.tallania.lammamobile.ui.splash.SplashActivity
import com.tallania.lammamobile.ui.widget.WidgetProvider
import com.tallania.lammamobile.utils.AnalyticsHelper
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splash.SplashAdapter
import testing.StandIn
import testing.assertTimerCancelled
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun clearState() {
        // Without this, a value left by an earlier test could satisfy the checks that the splash
        // loaded it.
        WeatherState.instance.apply { cities = null; mountainForecast = null; feed = null; cityMapping = null }
    }

    @Test
    fun appStartSetsUpCrashesAnalyticsRxPushTagsAndTracker() {
        assertTrue(FirebaseCrashlytics.getInstance().collectionEnabled)
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId)
        assertNotNull(RxJavaPlugins.getErrorHandler())
        // The min_alert_level push tag is expected as "2" from start, before any user choice.
        assertEquals("2", OneSignal.tags["min_alert_level"])
        AnalyticsHelper.instance.trackScreen("Prova")
        // The tracked screen name must show up among the events recorded by the analytics
        // instance.
        assertTrue("Prova" in FirebaseAnalytics.getInstance(app).events)

        // The tracker follows the activities: once one resumes with the permission, a fix reaches its listeners
        var updates = 0
        GpsTracker.getInstance(app).addListener(object : GpsTracker.ForecastListener {
            override fun onUpdateStarted() {}
            override fun onUpdateFinished() { updates++ }
        })
        // The permission is granted before any activity resumes. Resuming the alert activity is
        // then what lets the tracker start listening.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Robolectric.buildActivity(MeteoAlertActivity::class.java).setup()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 43.77; longitude = 11.25 }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // The count must reach exactly one finished update from the single simulated fix.
        waitFor { updates == 1 }
    }

    @Test
    fun splashLoadsEverythingThenRoutesToOnboardingFirstAndMainLater() {
        val splash = launchSplash()
        val first = awaitStarted()
        assertEquals(OnboardingActivity::class.java.name, first.component!!.className)
        // Every service has answered before the app moves on
        WeatherState.instance.apply { assertTrue(hasCities && mountainForecast != null && feed != null && weekForecasts != null) }
        // Along the way the splash also broadcasts a widget update addressed to WidgetProvider.
        assertTrue(shadowOf(app).broadcastIntents.any {
            it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE && it.component!!.className == WidgetProvider::class.java.name
        })
        // The carousel of 12 icons starts at position 12 (the first icon again); 13 wraps to the second
        val carousel = splash.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = carousel.adapter as SplashAdapter
        assertEquals(12, adapter.selectedIndex)
        // Position 13 gives 13 mod 12 = 1, so the second icon is bound, drawn from pioggia_debole.
        val holder = adapter.createViewHolder(carousel, 0).also { adapter.bindViewHolder(it, 13) }
        assertEquals(R.drawable.pioggia_debole, shadowOf(holder.imageView.drawable).createdFromResId)

        // Passing the splash once stores tutorialShown. The second launch therefore skips
        // onboarding, and with no home favourite the main screen shows TuscanyFragment.
        assertTrue(prefs.getBoolean("tutorialShown", false))
        launchSplash()
        val main = start(awaitStarted()) as MainActivity
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is TuscanyFragment)
    }

    @Test
    fun splashWithAHomeCityLoadsItsForecastsForTheCityScreen() {
        prefs.edit().putBoolean("tutorialShown", true).putBoolean("widgetTutorialShown", true).apply()
        // This is the only favourite, so it becomes home, as storeKeepsOneHome shows for the first
        // item added.
        FavoriteItem.addFavorite(app, FavoriteItem(FavoriteItem.FavoriteType.City, "Pisa", null, "city/pisa"))
        val main = launchApp() as MainActivity
        // Both halves of the pair name Pisa, so both forecasts of the home city were loaded before
        // the main screen opened CityFragment.
        val mapping = WeatherState.instance.cityMapping!!
        assertEquals("Pisa", mapping.first!!.cityName)
        assertEquals("Pisa", mapping.second!!.cityName)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is CityFragment)
    }

    @Test
    fun splashMovesOnWhenAForecastFailsAndStopsTheCarouselWhenLeft() {
        // The home city has no data: its two forecasts fail
        prefs.edit().putBoolean("tutorialShown", true).apply()
        FavoriteItem.addFavorite(app, FavoriteItem(FavoriteItem.FavoriteType.City, "Altrove", null, "city/altrove"))
        launchSplash()
        assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)

        // A second splash is taken through pause, stop and destroy. After that its field named
        // timer must be cancelled.
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        left.pause().stop().destroy()
        assertTimerCancelled(left.get(), "timer")
    }

    @Test
    fun splashShowsTheErrorWithTheServerDownAndRetryGoesOn() {
        StandIn.start()
        StandIn.stop()
        val splash = try {
            Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { splash ->
                waitFor { splash.findViewById<View>(R.id.retryButton).visibility == View.VISIBLE }
                assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.errorText).visibility)
                assertEquals(View.GONE, splash.findViewById<View>(R.id.loadingText).visibility)
                assertEquals(View.GONE, splash.findViewById<View>(R.id.recyclerView).visibility)
                assertFalse(splash.isFinishing)
            }
        } finally {
            // The restart sits in finally, so later tests find the server up even when an
            // assertion here fails.
            StandIn.restart()
        }
        // With the server back, retry loads everything again. tutorialShown was never set, so the
        // route is onboarding.
        splash.findViewById<View>(R.id.retryButton).performClick()
        waitFor { splash.isFinishing }
        assertEquals(OnboardingActivity::class.java.name, awaitStarted().component!!.className)
    }
}
