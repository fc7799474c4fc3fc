/*
 * Tests the nearest-city header of the drawer and the alert screen opened from a tapped OneSignal
 * notification. setUp starts StandIn, clears the stored nearest city so each test looks it up
 * again, and skips the tutorials. The header test places the device at set distances north of
 * Firenze and reads the drawer header. The alert tests open a notification, wait for the started
 * intent, and read WeatherState.instance.alertSnapshot and the MeteoAlertActivity it opens.
 */
package com.tallania.lammamobile

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.forecast.WeatherState
import app.forecast2.CityFragment
import com.onesignal.OneSignal
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.alert.MeteoAlertActivity
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.utils.capitalize
import com.tallania.lammamobile.utils.getToday
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.StandIn
import testing.waitFor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class NearestCityAndAlertTest {
    @Before
    fun setUp() {
        StandIn.start()
        WeatherState.instance.cityForecastMapping = null
        prefs.edit().putBoolean("tutorialShown", true).putBoolean("widgetTutorialShown", true).apply()
    }

    /** A fix [km] north of Firenze; Impruneta, the next city, is 9 km south of it. */
    private fun northOfFirenze(km: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        // Dividing by 111.195 turns kilometres into degrees of latitude, so 19 km adds about
        // 0.171°; the longitude stays at Firenze's.
        latitude = 43.7696 + km / 111.195
        longitude = 11.2558
    }

    private fun openMainAt(fix: Location): MainActivity {
        val main = start(Intent(app, MainActivity::class.java)) as MainActivity
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        return main
    }

    private fun header(main: MainActivity) =
        (main.findViewById<ViewGroup>(R.id.drawerLayout).getChildAt(1) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun theNearestCityWithin20KmFillsTheHeaderWhichOpensIt() {
        launchSplash()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // At 19 km north, Firenze is 19 km away and Impruneta 28 km, so Firenze is the nearest
        // city and within the 20 km limit.
        val main = openMainAt(northOfFirenze(19.0))
        waitFor { text(header(main), R.id.cityName) == "Firenze" }
        val header = header(main)
        assertTrue(text(header, R.id.temperature).endsWith("°"))
        assertTrue(text(header, R.id.feelsLike).startsWith("Percepita: "))
        assertTrue(text(header, R.id.maxTemp).startsWith(main.getString(R.string.max_temp)))
        assertTrue(text(header, R.id.description).isNotEmpty())
        assertTrue(header.findViewById<ImageView>(R.id.icon).drawable != null)
        assertEquals(View.GONE, header.findViewById<View>(R.id.errorView).visibility)

        // A screen opened again at the same place keeps the city already found
        val again = openMainAt(northOfFirenze(19.0))
        waitFor { text(header(again), R.id.cityName) == "Firenze" }
        assertEquals(View.VISIBLE, header(again).findViewById<View>(R.id.contentGroup).visibility)

        // Tapping the first screen's header opens that city's forecast.
        header.performClick()
        waitFor { main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is CityFragment }

        // Beyond 20 km no city is near: the header shows its error view
        val far = openMainAt(northOfFirenze(21.0))
        waitFor { header(far).findViewById<View>(R.id.errorView).visibility == View.VISIBLE }
        assertNull(WeatherState.instance.cityForecastMapping)
    }

    /**
     * Counts days from the app's own getToday, so the dates match what the alert screen works out.
     */
    private fun dayFromToday(days: Int) = Calendar.getInstance().apply { time = getToday(); add(Calendar.DAY_OF_MONTH, days) }.time

    @Test
    fun aTappedAlertNotificationOpensTheCityRisksOfItsDay() {
        // idday "2" is the day after today. idday 1 is today, so idday n means today plus n − 1
        // days.
        OneSignal.openNotification(JSONObject().put("city_id", "firenze").put("idday", "2"))
        val intent = awaitStarted()
        assertEquals(MeteoAlertActivity::class.java.name, intent.component!!.className)
        // The intent is expected to carry FLAG_ACTIVITY_NEW_TASK, which a start from outside an
        // activity requires.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val alert = Robolectric.buildActivity(MeteoAlertActivity::class.java, intent).setup()
        val title = alert.get().findViewById<TextView>(R.id.tvTitle).text
        assertEquals("Allerta Firenze", title)
        val date = SimpleDateFormat("EEEE d MMMM", Locale.ITALIAN).format(dayFromToday(1)).capitalize()
        assertEquals(date, alert.get().findViewById<TextView>(R.id.tvSubtitle).text)
        assertEquals(15, alert.get().findViewById<LinearLayout>(R.id.alertsContainer).childCount)

        // Turned, the screen shows the same risks; left, it forgets them
        alert.recreate()
        assertEquals(15, alert.get().findViewById<LinearLayout>(R.id.alertsContainer).childCount)
        // The state is saved before finishing. After destroy, alertSnapshot is cleared, so the
        // restored screen can rebuild only from the bundle.
        val saved = Bundle().also { alert.saveInstanceState(it) }
        alert.get().finish()
        alert.pause().stop().destroy()
        assertNull(WeatherState.instance.alertSnapshot)
        // Restored from its saved state, it still shows them
        val restored = Robolectric.buildActivity(MeteoAlertActivity::class.java, intent).setup(saved).get()
        assertEquals("Allerta Firenze", restored.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(15, restored.findViewById<LinearLayout>(R.id.alertsContainer).childCount)
    }

    @Test
    fun theNotificationDayComesFromIddayAndNeedsACityId() {
        // Without idday, day 1 (today, no risks); an id with its extension is kept
        OneSignal.openNotification(JSONObject().put("city_id", "firenze.xml"))
        awaitStarted()
        // alertSnapshot destructures into the city, its risks and the date.
        WeatherState.instance.alertSnapshot!!.let { (city, risks, date) ->
            assertEquals("Firenze", city)
            assertTrue(risks.isEmpty())
            assertEquals(dayFromToday(0), date)
        }
        OneSignal.openNotification(JSONObject().put("city_id", "firenze.json").put("idday", "2"))
        awaitStarted()
        WeatherState.instance.alertSnapshot!!.let { (_, risks, date) ->
            assertEquals("idrogeologico_2.png", risks.first().imageName)
            assertEquals(dayFromToday(1), date)
        }
        // No city: nothing opens
        WeatherState.instance.alertSnapshot = null
        OneSignal.openNotification(JSONObject().put("idday", "2"))
        // Waits one second of wall-clock time, then checks that no activity was started and no
        // snapshot was set.
        val end = System.currentTimeMillis() + 1000
        waitFor { System.currentTimeMillis() > end }
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(WeatherState.instance.alertSnapshot)
    }
}
