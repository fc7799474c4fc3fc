/*
 * Exercises the city screen inside MainActivity from several entry points and checks what it shows
 * against forecasts fetched directly through WeatherRepository from the server. setUp starts the
 * server, clears the nearest-city mapping and builds a fresh activity for each test. Helpers read
 * the fragment in the container, bind its view to WeatherScreenBinding and advance the main looper
 * in 100 ms steps. shown is the usual point of sync: it waits until the toolbar title matches and
 * a temperature is filled, so the forecast is bound before any assertion reads it.
 */
package app.forecast2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.databinding.WeatherScreenBinding
import app.forecast.City
import app.forecast.CityForecast
import app.forecast.FavoriteItem
import app.forecast.HourlyForecast
import app.forecast.WeatherState
import app.resources.WeatherRepository
import app.ui.search.SearchFragment
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.views.WeatherChartView
import favorites.FavoritesFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import ui.legenda.LegendaFragment
import ui.legenda.LegendaType
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The city screen inside MainActivity, on the stand-in data (cities Firenze, Livorno, Pisa, Impruneta). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class CityFragmentTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        StandIn.start()
        // Cleared so the drawer header starts without a city; the first test sets its own before
        // using the header.
        WeatherState.instance.cityForecastMapping = null
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun current(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Null while the container holds another fragment or the city fragment has no view yet, which
     * is what lets waitFor poll it.
     */
    private fun screen(): WeatherScreenBinding? = (current() as? CityFragment)?.view?.let { WeatherScreenBinding.bind(it) }

    /**
     * One step runs whatever the main looper has due within 100 ms of its clock; callers repeat it
     * where a click sets off a chain of posts.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Waits until the city screen shows [city]'s forecast, and returns it. */
    private fun shown(city: String): WeatherScreenBinding {
        // Waits on the title and a non-empty temperature together, so a screen still showing
        // another city or not yet filled does not pass.
        waitFor { screen()?.let { it.toolbarView.tvTitle.text == city && it.tvTemp.text.isNotEmpty() } == true }
        frames()
        return screen()!!
    }

    private fun open(fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
        frames()
    }

    private fun forecast(city: String): CityForecast =
        WeatherRepository.observeCityForecast(city.replaceFirstChar { it.uppercase() }, "$city.xml").blockingFirst()

    /** Taps strip items (the way a user reaches an item out of sight) until [position] is the chosen one. */
    private fun tap(strip: RecyclerView, position: Int) {
        // When the target is not bound, clicks the furthest visible item instead, so the strip
        // brings further items into view; the loop repeats until the target holder exists, clicks
        // it and returns.
        while (true) {
            frames()
            val holder = strip.findViewHolderForAdapterPosition(position)
            // maxByOrNull takes the visible item with the highest adapter position; the !! fails
            // if the strip has no children.
            val step = holder ?: (0 until strip.childCount).map { strip.getChildViewHolder(strip.getChildAt(it)) }.maxByOrNull { it.adapterPosition }!!
            step.itemView.performClick()
            frames(); frames()
            if (holder != null) return
        }
    }

    private fun selected(strip: RecyclerView) = (strip.adapter as DateStripAdapter).selectedIndex

    private fun stripLabel(strip: RecyclerView, position: Int) =
        strip.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.textView).text.toString()

    /**
     * Italian short weekday and day of the month, capitalised, so a Wednesday the 1st reads "Mer
     * 1", the form the strip labels are compared against.
     */
    private fun label(day: Date) = SimpleDateFormat("E d", Locale.ITALIAN).format(day).replaceFirstChar { it.uppercase() }

    @Test
    fun opensFromTheDrawerHeaderSearchAndAFavourite() {
        // drawer header: the nearest city's forecast
        WeatherState.instance.cityForecastMapping =
            City(JSONObject("""{"title":"Impruneta","url":"impruneta.xml"}""")) to forecast("impruneta")
        // The drawer list is taken as the DrawerLayout's second child.
        val drawerList = activity.findViewById<DrawerLayout>(R.id.drawerLayout).getChildAt(1) as RecyclerView
        // Rebinds the header so it picks up the mapping set just above.
        drawerList.adapter!!.notifyItemChanged(0)
        frames()
        drawerList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shown("Impruneta")

        // search: the capitals' list
        open(SearchFragment.newInstance())
        lateinit var row: View
        // The search list fills in the background, so the test polls until a row whose text is
        // Livorno exists and keeps it.
        waitFor {
            val list = current()?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.textView).text == "Livorno" }?.also { row = it } != null
        }
        row.performClick()
        shown("Livorno")

        // a favourite: the screen loads the forecast itself
        FavoriteItem.addFavorite(activity, FavoriteItem(FavoriteItem.FavoriteType.City, "Pisa", null, "city/pisa"))
        open(FavoritesFragment())
        current()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        val pisa = shown("Pisa")
        // tvSun holds a label, a colon and then a range; substringAfter and substringBefore cut
        // out its start time to compare with the first day's almanac.
        assertEquals(forecast("pisa").dailyForecasts[0].almanac!!.sunStart, pisa.tvSun.text.toString().substringAfter(": ").substringBefore(" -"))
    }

    @Test
    fun choosingADayOrAChartColumnChangesTheDetails() {
        val days = forecast("livorno").dailyForecasts
        activity.loadCityForecast("Livorno", "livorno.xml")
        val s = shown("Livorno")
        // Both sides use the current time, so the test holds at any hour while the chosen slot
        // itself varies.
        val firstSlot = CityFragment.firstSlotIndex(8, Date())
        assertEquals(firstSlot, selected(s.timePicker))
        assertEquals("${days[0].nonEmptyForecasts[firstSlot].temp}°", s.tvTemp.text.toString())
        assertEquals(label(Date()), stripLabel(s.datePicker, 0))
        tap(s.datePicker, 2)

        // another day keeps the slot and shows that day's values
        assertEquals(2, selected(s.datePicker))
        assertEquals(View.VISIBLE, s.layoutContent.visibility)
        assertEquals(firstSlot, selected(s.timePicker))
        assertEquals("${days[2].nonEmptyForecasts[firstSlot].temp}°", s.tvTemp.text.toString())

        // a chart column chooses that slot
        val column = if (firstSlot == 3) 4 else 3
        // Column n is taken to start at n × 70 + 10 dp; at xhdpi the density is 2, so column 3
        // gives 220 dp, that is 440 px.
        val x = (column * 70 + 10) * activity.resources.displayMetrics.density
        // Drawn once into a bitmap wide enough for the columns before the touch, since Robolectric
        // draws no frames on its own.
        s.weatherView.draw(Canvas(Bitmap.createBitmap(2000, 400, Bitmap.Config.ARGB_8888)))
        val now = SystemClock.uptimeMillis()
        // A lone ACTION_UP with no DOWN before it; the test relies on the chart choosing a column
        // from the up event alone.
        s.weatherView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50f, 0))
        frames(); frames()
        assertEquals(column, selected(s.timePicker))
        val slot = days[2].nonEmptyForecasts[column]
        assertEquals("${slot.temp}°", s.tvTemp.text.toString())
        assertEquals("Umidità: ${slot.um}%", s.tvHumidity.text.toString())
    }

    @Test
    fun fifteenDaysShowTheLongTermListAndItsLegend() {
        activity.loadCityForecast("Firenze", "firenze.xml")
        val s = shown("Firenze")
        // The legend opened from the daily view is the short-term one; it is popped before the
        // strip is used.
        s.toolbarView.rightButton2.performClick()
        frames()
        assertEquals(LegendaType.SHORT_TERM, (current() as LegendaFragment).requireArguments().getSerializable("legendaType"))
        activity.supportFragmentManager.popBackStackImmediate()

        // Position 5 of the strip is the fifteen-day entry, which swaps the daily details for the
        // long-term list.
        tap(s.datePicker, 5)
        assertEquals(View.GONE, s.layoutContent.visibility)
        assertEquals(View.VISIBLE, s.recyclerView.visibility)
        assertEquals(9, s.recyclerView.adapter!!.itemCount)
        // row 0 is previsione6, day 6: today + 5
        assertEquals("15 gg", stripLabel(s.datePicker, 5))
        // today + 5 gives the calendar date that the first long-term row must be labelled with.
        val day6 = Calendar.getInstance().apply { add(Calendar.DATE, 5) }.time
        assertEquals(label(day6), s.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTitle).text)

        s.toolbarView.rightButton2.performClick()
        frames()
        assertEquals(LegendaType.LONG_TERM, (current() as LegendaFragment).requireArguments().getSerializable("legendaType"))
    }

    @Test
    fun favouriteOnAndOffPersistsAndShowsInFavourites() {
        activity.loadCityForecast("Firenze", "firenze.xml")
        shown("Firenze").toolbarView.rightButton1.performClick()
        // The favourite is stored under the city's deeplink, "city/" followed by the lowercase
        // name.
        assertTrue(FavoriteItem.containsDeeplink(activity, "city/firenze"))

        open(FavoritesFragment())
        val row = current()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        assertEquals("Firenze", row.findViewById<TextView>(R.id.textViewTitle).text)
        row.performClick()
        // Reopened from the favourites list, the same button now removes the favourite.
        shown("Firenze").toolbarView.rightButton1.performClick()
        assertFalse(FavoriteItem.containsDeeplink(activity, "city/firenze"))
    }

    @Test
    fun placeholderAndRetryWhenLoadingFails() {
        StandIn.stop()
        try {
            // Opens the city as a favourite destination would, so the screen does its own load,
            // which fails while the server is stopped.
            activity.showDestination(FavoriteItem(FavoriteItem.FavoriteType.City, "Pisa", null, "city/pisa"))
            waitFor { screen()?.layoutPlaceholder?.tvRetryPlaceholder?.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, screen()!!.layoutPlaceholder.root.visibility)
        } finally {
            // Restarted in finally so a failed assertion does not leave later tests without the
            // server.
            StandIn.restart()
        }
        screen()!!.layoutPlaceholder.tvRetryPlaceholder.performClick()
        val s = shown("Pisa")
        assertEquals(View.GONE, s.layoutPlaceholder.root.visibility)
        assertNotEquals("", s.tvForecast.text.toString())
    }

    @Test
    fun aFifteenDayRowOrChartSlotWithoutItsIconShowsNone() {
        // The row leaves its optional fields empty or null; binding must then set no rain or
        // temperature icon.
        val row = HourlyForecast(6, "giorno", emptyList(), "1", null, "20", "10", null, "", null, null, null)
        val adapter = LongTermForecastAdapter(listOf(row), Date()) {}
        // The holder is created with a bare FrameLayout as parent and bound directly, with no
        // RecyclerView involved.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0).also { adapter.onBindViewHolder(it, 0) }
        assertNull(holder.rainImage.drawable)
        assertNull(holder.tempImage.drawable)

        // a chart slot whose sky icon the app lacks (id 0) is drawn without one
        val chart = WeatherChartView(activity, Robolectric.buildAttributeSet().build())
        chart.data = WeatherChartView.WeatherChartData(listOf("12:00"), listOf("20°"), listOf(0), listOf(20))
        chart.layout(0, 0, 400, 200)
        // There is no assertion here: the test passes if drawing with icon id 0 does not throw.
        chart.draw(Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)))
    }
}
