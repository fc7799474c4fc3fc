/*
 * Robolectric tests of SeaFragment, the open-sea map screen, reached from the menu, through a
 * deeplinked area or with no area. They use the MapScreens helpers to wait for loading, tap the
 * area, date and time pickers, and count the markers drawn. Expectations come from WeatherState's
 * open-sea bulletin, whose point names carry an area letter, a two-digit slot and a key. The key
 * gives the marker's place from LegendCatalog.seaAreaPositions.
 */
package app.sea

import android.os.Looper
import android.support.percent.PercentFrameLayout
import android.view.View
import android.widget.CheckBox
import app.forecast.FavoriteItem
import app.forecast.WeatherState
import app.legend.LegendCatalog
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.views.SeaMarkerLayout
import com.tallania.lammamobile.views.WindMarkerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.StandIn
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class SeaFragmentTest {
    private val report get() = WeatherState.instance.openSeaBulletin!!

    /**
     * The first three characters of a point name select area and slot; the rest, drop(3), is the
     * position key.
     */
    private fun points(prefix: String) = report.meteoImages.points.filter { it.point.startsWith(prefix) }

    private fun dayText(area: Int, sector: Int, dayId: Int) =
        report.areas[area].sectors[sector].forecasts.first { it.dayId == dayId }.text

    @Test
    fun opensFromTheMenuOnTheFirstAreaAndToday() {
        // Row 4 of the side menu opens the sea screen.
        val screen = startMain().openFromMenu(4).loaded()

        assertEquals("Mare largo", screen.text(R.id.tvTitle))
        assertEquals("Settore Elba Nord", screen.text(R.id.tvSubtitle))
        assertEquals(0, screen.chosen(R.id.datePicker))
        // Today at 8:00 in the north area: "N01<key>", each centred on its key's place
        val today = points("N01")
        assertEquals(today.size, screen.markers().size)
        // Points whose image starts with "h_" become WindMarkerLayout, and those with
        // "mare_largo_" become SeaMarkerLayout.
        assertEquals(today.count { it.image.startsWith("h_") }, screen.markers().count { it is WindMarkerLayout })
        assertEquals(today.count { it.image.startsWith("mare_largo_") }, screen.markers().count { it is SeaMarkerLayout })
        val place = LegendCatalog.seaAreaPositions.getValue(today[0].point.drop(3))
        val params = (screen.markers()[0].layoutParams as PercentFrameLayout.LayoutParams).percentLayoutInfo
        // The left margin percent is the place's x minus half its size, so the marker is centred
        // on its place.
        assertEquals(place.x - place.size / 2, params.leftMarginPercent, 1e-6f)
        assertTrue(screen.text(R.id.tvDescription).contains(report.situation))
        assertTrue(screen.text(R.id.tvDescription).contains(dayText(0, 1, 1)))
    }

    @Test
    fun opensOnTheDeeplinkedArea() {
        // The area key "elba_sud" selects the S points and area 1, instead of the default first
        // area.
        val screen = startMain().open(SeaFragment.newInstance("elba_sud")).loaded()

        assertEquals("Settore Elba Sud", screen.text(R.id.tvSubtitle))
        assertEquals(points("S01").size, screen.markers().size)
        assertTrue(screen.text(R.id.tvDescription).contains(dayText(1, 0, 1)))
    }

    @Test
    fun areaDayAndTimeChangeMarkersAndText() {
        val screen = startMain().open(SeaFragment.newInstance(null)).loaded()

        // Row 2 of the area list is Elba Sud, since row 0 is the favourite header.
        screen.picker(R.id.recyclerView).tap(2)
        assertEquals("Settore Elba Sud", screen.text(R.id.tvSubtitle))
        // Date row 3 is dayId 4, whose text must replace the first day's.
        screen.picker(R.id.datePicker).tap(3)
        assertTrue(screen.text(R.id.tvDescription).contains(dayText(1, 1, 4)))
        // Day 4 has 8:00 (slot "30") and 14:00 (slot "32")
        screen.picker(R.id.timePicker).tap(1)
        val shown = (screen.markers()[0].layoutParams as PercentFrameLayout.LayoutParams).percentLayoutInfo
        val first = points("S32")[0]
        val place = LegendCatalog.seaAreaPositions.getValue(first.point.drop(3))
        // The top margin percent is the place's y minus half its size, for the first S32 point.
        assertEquals(place.y - place.size / 2, shown.topMarginPercent, 1e-6f)
        assertEquals(points("S32").size, screen.markers().size)
    }

    @Test
    fun favouriteSwitchesOnAndOff() {
        val screen = startMain().open(SeaFragment.newInstance(null)).loaded()
        val list = screen.picker(R.id.recyclerView)
        fun toggle() {
            // Row 0's checkbox toggles the shown area as a favourite; idle runs the posted work
            // before the check.
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.checkBox).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        toggle()
        assertTrue(FavoriteItem.containsDeeplink(screen.context, "sea/elba_nord"))
        // Exactly one favourite is stored, titled with the area's subtitle.
        assertEquals("Settore Elba Nord", FavoriteItem.loadFavorites(screen.context).single().title)
        toggle()
        assertFalse(FavoriteItem.containsDeeplink(screen.context, "sea/elba_nord"))
    }

    @Test
    fun placeholderWhileLoadingAndRetryOnError() {
        val activity = startMain()
        // With the server down, the spinner shows at once and the retry text follows, while the
        // content stays invisible.
        StandIn.stop()
        val screen = try {
            activity.open(SeaFragment.newInstance(null)).also {
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.progresBarPlaceholder).visibility)
                waitFor { it.findViewById<View>(R.id.tvRetryPlaceholder).visibility == View.VISIBLE }
                assertEquals(View.INVISIBLE, it.findViewById<View>(R.id.constraintLayout).visibility)
            }
        } finally {
            // Restarted in finally so the retry below, and later tests, can reach the server.
            StandIn.restart()
        }
        // A retry alone must load the default area's N01 markers.
        screen.findViewById<View>(R.id.tvRetryPlaceholder).performClick()
        screen.loaded()
        assertEquals(points("N01").size, screen.markers().size)
    }
}
