/*
 * Robolectric tests that drive the mountain forecast screen inside MainActivity and compare what
 * it draws with the mountain forecast held in WeatherState. Each test launches the activity
 * through Screens and reaches MountainFragment either from the side menu or from a favourite used
 * as home. It then waits until the panel below the pickers has faded in before reading any view.
 * The helpers read the chosen rows of the date and time pickers and look up the matching zone,
 * day, period and level values, so the expectations follow whatever data was loaded. Clicks,
 * synthetic drags and picker moves are each followed by Screens.settle or Screens.until, so the
 * main looper has drawn the result before anything is asserted.
 */
package app.mountain

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.forecast.FavoriteItem
import app.forecast.MountainForecast
import app.forecast.WeatherState
import app.models.Screens
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.legenda.LegendaFragment
import ui.legenda.LegendaType
import java.util.Date
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class MountainFragmentTest {
    private lateinit var activity: MainActivity
    private lateinit var fragment: MountainFragment
    /**
     * Resolved on every read, so it follows whichever fragment is currently assigned; requireView
     * throws if used before open or after the view is gone.
     */
    private val v get() = fragment.requireView()
    private fun text(id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Reads the position the adapter holds as selected, not the list's scroll offset; the cast
     * assumes both pickers use DatePickerAdapter.
     */
    private fun selected(id: Int) = (v.findViewById<RecyclerView>(id).adapter as DatePickerAdapter).getSelectedPosition()
    /**
     * The !! throws if the forecast has not been loaded, so it is only read after open, or an
     * explicit wait, has let the screen fill in.
     */
    private val forecast get() = WeatherState.instance.mountainForecast!!
    /** The values the screen must show for this zone, day, period and level. */
    private fun at(zone: Int, day: Int, period: Int, level: Int) = forecast.zones[zone].dailyForecasts[day].periods[period].levels[level]
    /**
     * Gives the drawable resource id the root view's background was created from, which can be
     * compared directly with R.drawable ids.
     */
    private fun background() = shadowOf(v.background).createdFromResId

    /**
     * With no home the screen is reached through the menu row "Montagna"; with a favourite as home
     * the launched activity already shows it. Either way, the wait for alpha 1 means the data has
     * been bound.
     */
    private fun open(home: FavoriteItem? = null) {
        activity = Screens.launch(home)
        fragment = (if (home == null) Screens.openFromMenu(activity, "Montagna") else Screens.shown(activity)) as MountainFragment
        Screens.until { v.findViewById<View>(R.id.layoutBelowPicker).alpha == 1f }
    }

    @Test
    fun showsThePeriodLevelAndFollowsArrowsSwipesAndTheDraggedPanel() {
        open()
        // Looks the values up with the pickers' current positions, so the same check holds
        // wherever a swipe or scroll has left them; the wind chill label has two spaces after the
        // colon.
        fun check(zone: Int, level: Int) {
            val values = at(zone, selected(R.id.datePicker), selected(R.id.timePicker), level)
            assertEquals("${values.temperature}°", text(R.id.tvTemp))
            assertEquals("Wind chill:  ${values.windChill}°", text(R.id.tvWindChill))
            assertEquals("Zero termico:  ${values.zeroLevel} m", text(R.id.tvZeroLevel))
            assertTrue(text(R.id.tvDescription).contains(values.description!!))
        }
        assertEquals(forecast.zones[0].name, text(R.id.tvTitle))
        assertEquals("1000m", text(R.id.tvLevel))
        check(0, 0)
        // Raises the level index by one, from 0 (1000m) to 1 (1500m), which the next check reads.
        v.findViewById<View>(R.id.buttonIncrease).performClick()
        Screens.settle()
        assertEquals("1500m", text(R.id.tvLevel))
        check(0, 1)

        // a swipe to the left shows the next period (or the next day's first), with its background
        val before = Pair(selected(R.id.datePicker), selected(R.id.timePicker))
        val y = Screens.centre(v.findViewById(R.id.layoutSymbol)).second
        // The drag starts at 80% of the width, at the symbol row's height, and moves left by 60%
        // of the width.
        Screens.drag(v, v.width * 0.8f, y, -v.width * 0.6f, 0f)
        val after = Pair(selected(R.id.datePicker), selected(R.id.timePicker))
        // The period wraps after index 2: (day 0, period 1) becomes (0, 2), while (0, 2) becomes
        // (1, 0). The level index 1 is kept, so check(0, 1) still applies.
        assertEquals(if (before.second < 2) Pair(before.first, before.second + 1) else Pair(before.first + 1, 0), after)
        check(0, 1)
        val backgrounds = listOf(R.drawable.bg_gradient_tuscany_morning, R.drawable.bg_gradient_tuscany_afternoon, R.drawable.bg_gradient_tuscany_evening)
        // The background list is indexed by period, so period 0 must show the morning gradient.
        assertEquals(backgrounds[after.second], background())

        // the text panel is dragged up into view
        val panel = v.findViewById<TextView>(R.id.tvDescription)
        // While collapsed, the panel is pushed below the screen by a negative bottom margin.
        val collapsed = (panel.layoutParams as FrameLayout.LayoutParams).bottomMargin
        assertTrue(collapsed < 0)
        val (px, py) = Screens.centre(panel)
        // The upward drag of 2000 px is larger than the hidden height, so the margin must stop at
        // 0 rather than go positive.
        Screens.drag(v, px, py, 0f, -2000f)
        assertEquals(0, (panel.layoutParams as FrameLayout.LayoutParams).bottomMargin)
    }

    @Test
    fun zoneListWithFavouriteAndTheLegend() {
        // The deeplink "mountain/<zone name>" makes this zone the home screen, so the title shows
        // it without any menu step.
        open(home = FavoriteItem(FavoriteItem.FavoriteType.Mountain, "Monte Amiata", null, "mountain/Monte Amiata"))
        assertEquals("Monte Amiata", text(R.id.tvTitle))
        // rightButton2 opens the zone list drawer, and slide runs its opening animation to the
        // end.
        v.findViewById<View>(R.id.rightButton2).performClick()
        Screens.slide(v as DrawerLayout)
        val list = v.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 is a header holding the favourite checkbox; it starts checked because the zone
        // shown is the home favourite.
        val header = Screens.row(list, 0).findViewById<CheckBox>(R.id.checkBox)
        assertTrue(header.isChecked)
        // Zone rows start at 1, so row 1 is zones[0].
        Screens.row(list, 1).performClick()
        Screens.settle()
        assertEquals(forecast.zones[0].name, text(R.id.tvTitle))
        // The header is looked up again because it is rebound after the zone change. Ticking it
        // stores the newly shown zone's deeplink.
        Screens.row(list, 0).findViewById<CheckBox>(R.id.checkBox).performClick()
        assertTrue(FavoriteItem.containsDeeplink(activity, "mountain/${forecast.zones[0].name}"))

        // rightButton1 opens the legend, whose arguments must carry LegendaType.MOUNTAIN under
        // "legendaType".
        v.findViewById<View>(R.id.rightButton1).performClick()
        Screens.settle()
        val legend = Screens.shown(activity) as LegendaFragment
        assertEquals(LegendaType.MOUNTAIN, legend.requireArguments().getSerializable("legendaType"))
    }

    @Test
    fun aNewerForecastReplacesTheScreen() {
        // Opens from the menu without the alpha wait; the stored forecast being set is enough to
        // copy its date.
        activity = Screens.launch()
        Screens.openFromMenu(activity, "Montagna")
        Screens.until { WeatherState.instance.mountainForecast != null }
        val current = WeatherState.instance.mountainForecast!!
        // an older copy is shown while the server is away; the update that follows brings the newer one
        StandIn.stop()
        try {
            WeatherState.instance.mountainForecast = MountainForecast(Date(current.updateDate.time - 86_400_000), current.zones)
            fragment = Screens.openFromMenu(activity, "Montagna") as MountainFragment
            Screens.until { v.findViewById<View>(R.id.layoutBelowPicker).alpha == 1f }
        } finally {
            // The restart sits in finally so a failed wait does not leave the server down for
            // later tests.
            StandIn.restart()
        }
        // After onUpdateFinished the test expects the shown fragment to be replaced by a new
        // MountainFragment, and the stored forecast to carry the current update date again.
        fragment.onUpdateFinished()
        Screens.until { Screens.shown(activity) !== fragment }
        assertTrue(Screens.shown(activity) is MountainFragment)
        assertEquals(current.updateDate, WeatherState.instance.mountainForecast!!.updateDate)
    }

    @Test
    fun aChangeOfDayAndPeriodTogetherIsDrawn() {
        open()
        // shown: second zone, first day, afternoon, 1000 m
        v.findViewById<View>(R.id.rightButton2).performClick()
        val list = v.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 2 is zones[1], since row 0 is the header; the two scrolls then select day 0, period
        // 1 and level 0.
        Screens.row(list, 2).performClick()
        v.findViewById<RecyclerView>(R.id.datePicker).smoothScrollToPosition(0)
        Screens.settle()
        v.findViewById<RecyclerView>(R.id.timePicker).smoothScrollToPosition(1)
        Screens.settle()
        assertTrue(text(R.id.tvDescription).contains(at(1, 0, 1, 0).description!!))
        // both pickers move on before the next draw (second day, morning), then the zone is picked again
        (v.findViewById<RecyclerView>(R.id.datePicker).adapter as DatePickerAdapter).setSelectedPosition(1)
        (v.findViewById<RecyclerView>(R.id.timePicker).adapter as DatePickerAdapter).setSelectedPosition(0)
        Screens.row(list, 2).performClick()
        Screens.settle()
        assertTrue(text(R.id.tvDescription).contains(at(1, 1, 0, 0).description!!))
        assertEquals(R.drawable.bg_gradient_tuscany_morning, background())
    }
}
