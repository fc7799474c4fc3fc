/*
 * Checks the city search screen, reached from the Tuscany toolbar's rightButton1, against data
 * served through StandIn. openSearch opens it and waits until the three capitals are listed. enter
 * types a query and submits it with an Enter key press, and rows reads the view holders of the
 * rows currently attached to the list. The tests simulate a location, type queries, stop StandIn
 * to force a load error, or bind the adapter directly.
 */
package app.ui.search

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.forecast.WeatherImage
import app.forecast.WeatherState
import app.forecast2.CityFragment
import app.settings.idle
import app.settings.shown
import app.settings.startMain
import app.resources.WeatherRepository
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.databinding.FragmentSearchBinding
import com.tallania.lammamobile.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.StandIn
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the search from the Tuscany screen's toolbar and waits for the capitals. */
    private fun openSearch(activity: MainActivity): FragmentSearchBinding {
        waitFor { activity.shown?.view != null }
        activity.shown!!.requireView().findViewById<View>(R.id.rightButton1).performClick()
        idle()
        val binding = FragmentSearchBinding.bind((activity.shown as SearchFragment).requireView())
        // The screen starts on three capitals, so three rows means the first load has finished.
        waitFor { rows(binding).size == 3 }
        return binding
    }

    /**
     * Only attached children are read, so this gives the rows on screen rather than the adapter's
     * full count.
     */
    private fun rows(b: FragmentSearchBinding) = (0 until b.recyclerView.childCount)
        .map { b.recyclerView.getChildViewHolder(b.recyclerView.getChildAt(it)) as CityViewHolder }

    private fun enter(b: FragmentSearchBinding, text: String) {
        b.searchEdit.setText(text)
        // Only an ACTION_DOWN event is sent, and the search is expected to run on it.
        b.searchEdit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        idle()
    }

    @Test
    fun capitalsThenMatchingCitiesWithTheNearestMarkedAndOpened() {
        // The permission is granted before the activity starts, so the screen can use the location
        // simulated below.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val activity = startMain().get()
        val b = openSearch(activity)
        assertEquals(listOf("Firenze", "Livorno", "Pisa"), rows(b).map { it.textView.text.toString() })
        rows(b).forEach {
            assertTrue(it.temperatureView.text.endsWith("°"))
            assertNotNull(it.symbolImageView.drawable)
        }

        // A fix near Pisa makes it the nearest city, marked in the next list
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 43.72; longitude = 10.40; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        // The nearest-city lookup stores its result in cityForecastMapping. Pisa must be found
        // before the next query so that its row can be marked.
        waitFor { WeatherState.instance.cityForecastMapping?.first?.title == "Pisa" }

        // The leading space and the lower case still match "Pisa", so the query is trimmed and
        // compared without regard to case.
        enter(b, " pis")
        waitFor { rows(b).map { it.textView.text.toString() } == listOf("Pisa") }
        assertEquals(View.VISIBLE, rows(b).single().gpsImageView.visibility)

        rows(b).single().itemView.performClick()
        waitFor { activity.shown is CityFragment }
    }

    @Test
    fun fewerThanThreeLettersShowTheHintAndNoMatchEmptiesTheList() {
        val b = openSearch(startMain().get())
        // " im " trims to two letters, which is below the minimum of three. The hint toast shows
        // and the three capitals stay.
        enter(b, " im ")
        assertEquals(app.getString(R.string.search_min_3_chars), ShadowToast.getTextOfLatestToast())
        assertEquals(3, rows(b).size)

        enter(b, "IMP")
        waitFor { rows(b).map { it.textView.text.toString() } == listOf("Impruneta") }
        enter(b, "xyz")
        waitFor { rows(b).isEmpty() }
    }

    @Test
    fun aFailedLoadReplacesTheProgressWithTheError() {
        val activity = startMain().get()
        waitFor { activity.shown?.view != null }
        // With StandIn stopped, the search load is expected to fail and show exactly one dialog
        // with the generic error. StandIn is restarted in finally for the tests that follow.
        StandIn.stop()
        try {
            activity.shown!!.requireView().findViewById<View>(R.id.rightButton1).performClick()
            idle()
            waitFor { ShadowDialog.getShownDialogs().count { it.isShowing } == 1 &&
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text == app.getString(R.string.generic_error) }
        } finally {
            StandIn.restart()
        }
    }

    @Test
    fun aSymbolWithoutItsImageShowsNone() {
        StandIn.start()
        val city = WeatherRepository.observeCityList().blockingFirst().first { it.title == "Livorno" }
        val forecast = WeatherRepository.observeCityForecast("Livorno", "livorno.xml").blockingFirst()
        // Every symbol in Livorno's forecast is pointed at an image name that has no drawable,
        // editing the loaded forecast in place.
        forecast.dailyForecasts[0].forecasts.forEach { (it.symbols as MutableList<WeatherImage>).replaceAll { s -> WeatherImage(s.descr, "sconosciuto.png", s.imageType) } }
        // The adapter is filled and bound directly, without the fragment, so only its binding is
        // exercised.
        val adapter = SearchAdapter().apply { locations = listOf(city); forecasts = listOf(forecast) }
        val row = adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, 0) }
        assertEquals("Livorno", row.textView.text.toString())
        assertNull(row.symbolImageView.drawable)
    }
}
