/*
 * Tests the coast bulletin screen and the parsing that builds its areas. The screen tests open
 * BeachFragment from the menu or with an area name and drive the area list, date picker and time
 * picker. They compare the drawn markers and description with the slot and group read back from
 * WeatherState.instance.coastBulletin. The last test skips the screen: it builds MeteoArea objects
 * from a hand-made grid of point codes and traces how each code lands in an area, day slot and
 * time group.
 */
package beach

import android.os.Looper
import android.widget.CheckBox
import app.forecast.FavoriteItem
import app.forecast.GridMap
import app.forecast.MeteoArea
import app.forecast.WeatherState
import app.sea.chosen
import app.sea.drawable
import app.sea.loaded
import app.sea.markerImages
import app.sea.markers
import app.sea.open
import app.sea.openFromMenu
import app.sea.picker
import app.sea.startMain
import app.sea.tap
import app.sea.text
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.views.WindMarkerLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class BeachFragmentTest {
    /**
     * Searches every area, slot and group for the point. first() throws when no group holds it, so
     * every code used here must exist in the loaded bulletin.
     */
    private fun image(point: String) = WeatherState.instance.coastBulletin!!.getAreas()
        .flatMap { it.slots }.flatMap { it.groups }.flatMap { it.otherPoints }.first { it.point == point }.image

    @Test
    fun opensFromTheMenuOnTheFirstAreaAndToday() {
        // Menu row 5 is the beach screen, as in the drawer test.
        val screen = startMain().openFromMenu(5).loaded()

        assertEquals("Costa", screen.text(R.id.tvTitle))
        assertEquals("Versilia - Costa Pisa", screen.text(R.id.tvSubtitle))
        assertEquals(0, screen.chosen(R.id.datePicker))
        // Versilia today at 8:00: sky, sea and wind of place I, sky of place A; temperatures as text
        assertEquals(listOf(screen.drawable(image("N01Ic")), screen.drawable(image("N01Im")), screen.drawable(image("N01Ac"))),
            screen.markerImages())
        assertEquals(1, screen.markers().count { it is WindMarkerLayout })
        val summary = WeatherState.instance.coastBulletin!!.getAreas()[0].slots[0].groups[0]
        // With both temperatures present, the description joins them with " / ".
        assertEquals("Temperature: ${summary.primaryTemp} / ${summary.secondaryTemp}", screen.text(R.id.tvDescription))
    }

    @Test
    fun areaDayAndTimeChangeMarkersAndText() {
        val screen = startMain().open(BeachFragment.newInstance("maremma")).loaded()
        assertEquals("Isole - Maremma", screen.text(R.id.tvSubtitle))

        // Area list position 2 is titled Costa Etruschi. The data checked below is the second
        // area's second slot and second group, reached through date index 1 and time index 1.
        screen.picker(R.id.recyclerView).tap(2)
        assertEquals("Costa Etruschi", screen.text(R.id.tvSubtitle))
        screen.picker(R.id.datePicker).tap(1)
        screen.picker(R.id.timePicker).tap(1)
        // Livorno, day 2 at 11:00: points "M14…"
        val summary = WeatherState.instance.coastBulletin!!.getAreas()[1].slots[1].groups[1]
        assertEquals(listOf("M14Fc", "M14Fm", "M14Fv", "M14Uc"), summary.otherPoints.map { it.point })
        // M14Fv is one of the four points but is not among the expected images.
        assertEquals(listOf(screen.drawable(image("M14Fc")), screen.drawable(image("M14Fm")), screen.drawable(image("M14Uc"))),
            screen.markerImages())
        // Only the primary temperature is given here, so the description has no " / ".
        assertEquals("Temperature: ${summary.primaryTemp}", screen.text(R.id.tvDescription))
    }

    @Test
    fun favouriteSwitchesOnAndOff() {
        val screen = startMain().open(BeachFragment.newInstance("livorno")).loaded()
        // Ticks the first row's favourite checkbox, then drains the main looper so the change is
        // stored before it is read.
        fun toggle() {
            screen.picker(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<CheckBox>(R.id.checkBox).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        toggle()
        // The first tick stores a single favourite of Beach type with the deeplink
        // "beach/livorno"; the second tick removes that deeplink.
        assertEquals(FavoriteItem.FavoriteType.Beach, FavoriteItem.loadFavorites(screen.context).single().type)
        assertTrue(FavoriteItem.containsDeeplink(screen.context, "beach/livorno"))
        toggle()
        assertFalse(FavoriteItem.containsDeeplink(screen.context, "beach/livorno"))
    }

    @Test
    fun coastPointsGoToTheirAreaDaySlotAndTime() {
        val codes = listOf("N01Ha" to "20", "N01Hb" to "15", "N01Ic" to "sereno", "N04Ha" to "21", "N11Ha" to "22",
            "N14Ic" to "nuvoloso", "N21Ha" to "23", "N30Ha" to "24", "N32Ic" to "coperto", "N31Ha" to "25", "N33Ha" to "26",
            "M01Ha" to "30", "S01Ic" to "nebbia", "N1xHa" to "9")
        // Each code and image pair becomes a gridMap entry, and fold appends the entries to one
        // JSONArray.
        val images = GridMap(JSONObject().put("gridMap", codes.map { JSONObject().put("point", it.first).put("image", it.second) }
            .fold(org.json.JSONArray()) { array, point -> array.put(point) }))
        // Every area shares the same images and differs only by name, so the name alone decides
        // which codes it reads.
        fun area(name: String) = MeteoArea(JSONObject().put("name", name), images)
        val versilia = area("versilia").slots

        // Day 1: 8:00 and 11:00, in time order; temperatures apart from the other points
        assertEquals(listOf("8:00", "11:00"), versilia[0].times)
        // Temperature images become text with "°C" appended, so "20" gives "20°C".
        assertEquals(listOf("20°C", "15°C"), versilia[0].groups[0].let { listOf(it.primaryTemp, it.secondaryTemp) })
        assertEquals(listOf("N01Ic"), versilia[0].groups[0].otherPoints.map { it.point })
        assertEquals("21°C", versilia[0].groups[1].primaryTemp)
        // Day 2 takes only its own slot's points (not N01, N21 or N31), and an unknown time is dropped
        assertEquals(listOf("8:00", "11:00"), versilia[1].times)
        // A missing primary temperature shows "-", and a missing secondary temperature is empty.
        assertEquals(listOf("22°C", "-", ""), versilia[1].groups[0].let { listOf(it.primaryTemp, versilia[1].groups[1].primaryTemp, it.secondaryTemp) })
        assertEquals("23°C", versilia[2].groups[0].primaryTemp)
        // Slot 3: day 4 at 8:00 ("30") and 14:00 ("32"); day 5 at 8:00 ("31") and 14:00 ("33")
        assertEquals(listOf("8:00", "14:00"), versilia[3].times)
        assertEquals(listOf("24°C", "-"), versilia[3].groups.map { it.primaryTemp })
        assertEquals(listOf("N32Ic"), versilia[3].groups[1].otherPoints.map { it.point })
        assertEquals(listOf("25°C", "26°C"), versilia[4].groups.map { it.primaryTemp })
        // Each area keeps its own letter
        assertEquals("30°C", area("livorno").slots[0].groups[0].primaryTemp)
        assertEquals(listOf("S01Ic"), area("maremma").slots[0].groups[0].otherPoints.map { it.point })
    }
}
