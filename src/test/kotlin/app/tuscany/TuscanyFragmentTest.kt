/*
 * Drives the Tuscany forecast screen and checks what it draws against the data held in
 * WeatherState. Each test starts the main activity and waits with loaded() until data has arrived.
 * It then reads the expected markers, picker choices and description from
 * WeatherState.instance.weekForecasts, so the screen is compared with its own data rather than
 * with fixed values. Pickers, the map switch and the toolbar buttons are driven by clicks followed
 * by idling the main looper. Tests that replace the forecasts or stop StandIn restart StandIn in a
 * finally block.
 */
package app.tuscany

import android.os.Looper
import android.support.percent.PercentFrameLayout
import android.view.View
import app.forecast.DailyForecast
import app.forecast.Forecasts
import app.forecast.ImageGroup
import app.forecast.WeatherState
import app.legend.LegendCatalog
import app.sea.chosen
import app.sea.drawable
import app.sea.loaded
import app.sea.markerImages
import app.sea.markers
import app.sea.open
import app.sea.openFromMenu
import app.sea.picker
import app.sea.screen
import app.sea.startMain
import app.sea.tap
import app.sea.text
import app.ui.search.SearchFragment
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.views.SeaMarkerLayout
import com.tallania.lammamobile.views.WindMarkerLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.StandIn
import testing.waitFor
import ui.legenda.LegendaFragment
import ui.legenda.LegendaType

/**
 * The qualifiers fix a 411×891 dp xhdpi screen, so the percent layout of the markers is always
 * measured at the same size.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class TuscanyFragmentTest {
    /**
     * The double-bang throws unless the week forecasts have already loaded, so call this only
     * after loaded().
     */
    private fun day(index: Int) = WeatherState.instance.weekForecasts!!.dailyForecasts[index].forecast!!

    /**
     * Idling the main looper after the click lets the redrawn map settle before the next assertion
     * reads it.
     */
    private fun View.switchMap() {
        findViewById<View>(R.id.buttonSwitchMap).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensFromTheMenuOnTodaysSkyMapAndText() {
        val activity = startMain()
        activity.screen().loaded()
        // Menu row 2 is the Tuscany screen, the same row that the drawer test maps to
        // TuscanyFragment.
        val screen = activity.openFromMenu(2).loaded()

        assertEquals(0, screen.chosen(R.id.datePicker))
        // Day ids start at 1, so the first daily forecast has dayId 1 and matches picker index 0.
        assertEquals(0, day(0).dayId - 1)
        val map = day(0).maps.first { it.group == ImageGroup.Sky }
        assertEquals(map.points.map { screen.drawable(it.image) }, screen.markerImages())
        // Each marker is centred on its zone's place
        val place = LegendCatalog.zonePositions.getValue(map.points[3].point)
        val params = (screen.markers()[3].layoutParams as PercentFrameLayout.LayoutParams).percentLayoutInfo
        // A marker's left edge is the place's centre minus half its size. A place at x 0.5 with
        // size 0.1 gives a left margin of 0.45; the top margin uses y the same way, and the width
        // equals the size.
        assertEquals(place.x - place.size / 2, params.leftMarginPercent, 1e-6f)
        assertEquals(place.y - place.size / 2, params.topMarginPercent, 1e-6f)
        assertEquals(place.size, params.widthPercent, 1e-6f)
        assertTrue(screen.text(R.id.tvDescription).contains(day(0).skyText))
        assertTrue(screen.text(R.id.tvDescription).contains(day(0).tempText))
    }

    @Test
    fun dayAndTimeChangeTheMap() {
        val screen = startMain().screen().loaded()

        screen.picker(R.id.datePicker).tap(2)
        assertEquals(2, screen.chosen(R.id.datePicker))
        assertTrue(screen.text(R.id.tvDescription).contains(day(2).skyText))
        screen.picker(R.id.timePicker).tap(1)
        // Time index 1 picks the second Sky map of day 2, which has to be the 14:00 one.
        val map = day(2).maps.filter { it.group == ImageGroup.Sky }[1]
        assertEquals("14:00", map.timeLabel)
        assertEquals(map.points.map { screen.drawable(it.image) }, screen.markerImages())
    }

    @Test
    fun switchFlipsSkyAndWindSea() {
        val screen = startMain().screen().loaded()

        screen.switchMap()
        val points = day(0).maps.first { it.group == ImageGroup.WindSea }.points
        // In wind-sea mode a point whose image starts with "h_" becomes a WindMarkerLayout, and
        // one starting with "mare_largo_" becomes a SeaMarkerLayout. The size check below shows
        // that every point gets one of the two.
        assertEquals(points.count { it.image.startsWith("h_") }, screen.markers().count { it is WindMarkerLayout })
        assertEquals(points.count { it.image.startsWith("mare_largo_") }, screen.markers().count { it is SeaMarkerLayout })
        assertEquals(points.size, screen.markers().size)
        assertEquals(2, screen.picker(R.id.timePicker).adapter!!.itemCount)
        assertTrue(screen.text(R.id.tvDescription).contains(day(0).windText))
        assertTrue(screen.text(R.id.tvDescription).contains(day(0).seaText))

        screen.switchMap()
        assertEquals(day(0).maps.first().points.map { screen.drawable(it.image) }, screen.markerImages())
    }

    @Test
    fun placeholderWhileLoadingAndOnErrorWithRetry() {
        val activity = startMain()
        activity.screen().loaded()
        // Clearing the week forecasts makes the new screen load again, and with StandIn stopped
        // that load is expected to fail. The spinner and placeholder show first, then the retry
        // text replaces the spinner.
        WeatherState.instance.weekForecasts = null
        StandIn.stop()
        val screen = try {
            activity.open(TuscanyFragment.newInstance()).also {
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.progresBarPlaceholder).visibility)
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.layoutPlaceholder).visibility)
                waitFor { it.findViewById<View>(R.id.tvRetryPlaceholder).visibility == View.VISIBLE }
                assertEquals(View.GONE, it.findViewById<View>(R.id.progresBarPlaceholder).visibility)
            }
        } finally {
            // Restarting in finally keeps a failed assertion from leaving later tests without
            // data; the retry below also needs StandIn running.
            StandIn.restart()
        }
        screen.findViewById<View>(R.id.tvRetryPlaceholder).performClick()
        screen.loaded()
        assertTrue(screen.markers().isNotEmpty())
    }

    @Test
    fun legendAndSearchOpen() {
        val activity = startMain()
        val screen = activity.screen().loaded()
        val fragments = activity.supportFragmentManager

        screen.findViewById<View>(R.id.rightButton2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val legend = fragments.findFragmentById(R.id.fragmentContainer) as LegendaFragment
        assertEquals(LegendaType.SHORT_TERM, legend.requireArguments().getSerializable("legendaType"))
        // Popping straight away empties the back stack, so the search check below finds exactly
        // one entry.
        fragments.popBackStackImmediate()

        screen.findViewById<View>(R.id.rightButton1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragments.findFragmentById(R.id.fragmentContainer) is SearchFragment)
        assertEquals(1, fragments.backStackEntryCount)
    }

    @Test
    fun markersForCodesMissingFromTheTableAreSkipped() {
        val activity = startMain()
        activity.screen().loaded()
        // The forecasts become a single day with one Sky map of three points. Only V1's image is
        // expected as a marker, so points whose codes the zone table lacks are dropped rather than
        // drawn.
        WeatherState.instance.weekForecasts = Forecasts(listOf(DailyForecast(JSONObject(
            """{"idDay": 1, "map": [{"imageType": "M", "imageGroup": 1, "gridMap": [
               {"point": "V1", "image": "sereno"}, {"point": "V99", "image": "neve"}, {"point": "Q1", "image": "nebbia"}]}]}"""))))
        WeatherState.instance.fifteenDayForecasts = Forecasts(emptyList())

        val screen = activity.open(TuscanyFragment.newInstance()).loaded()
        assertEquals(listOf(screen.drawable("sereno")), screen.markerImages())
    }
}
