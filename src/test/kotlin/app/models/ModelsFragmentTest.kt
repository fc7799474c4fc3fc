/*
 * Tests the models screen through the Screens helpers: each test launches MainActivity with
 * nothing cached, reaches ModelsFragment from the drawer menu or from a favourite deeplink, and
 * waits until the fragment has chosen an image. The private shareImageUrl field, read by
 * reflection, is the main thing observed; its file name shows which area, field and hour image is
 * selected. The two pickers' selected indices give the day and hour shown as a pair. Tests that
 * stop the server restart it in finally.
 */
package app.models

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.forecast.FavoriteItem
import app.forecast.ForecastBundle
import app.forecast.ModelSample
import app.forecast.WeatherState
import app.forecast.Zone
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.StandIn
import testing.assertTimerCancelled

@RunWith(RobolectricTestRunner::class)
class ModelsFragmentTest {
    private lateinit var fragment: ModelsFragment
    private val v get() = fragment.requireView()
    /**
     * Read by reflection each time; it is null until the fragment has chosen an image, which open
     * waits for.
     */
    private val url get() = ModelsFragment::class.java.getDeclaredField("shareImageUrl").apply { isAccessible = true }.get(fragment) as String?
    private fun picker(id: Int) = v.findViewById<RecyclerView>(id)
    /**
     * First the day index, then the hour index.
     */
    private val shown get() = Pair((picker(R.id.datePicker).adapter as HorizontalPickerAdapter).selectedIndex(),
        (picker(R.id.timePicker).adapter as HorizontalPickerAdapter).selectedIndex())
    private fun text(id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Each tap is followed by settle, giving the screen three seconds of looper time and some real
     * time to react.
     */
    private fun tap(id: Int) { v.findViewById<View>(id).performClick(); Screens.settle() }
    private fun tapPill(id: Int, position: Int) { picker(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick(); Screens.settle() }

    /**
     * With home, launch stores the favourite and MainActivity opens it as its first screen, so the
     * fragment is already in the container; without it, the fragment is reached from the menu.
     */
    private fun open(home: FavoriteItem? = null, cached: ForecastBundle? = null) {
        val activity = Screens.launch(home)
        // launch cleared the cache; writing it while the deeplinked screen loads would race that load
        cached?.let { WeatherState.instance.forecastBundle = it }
        fragment = (if (home == null) Screens.openFromMenu(activity, "Modelli") else Screens.shown(activity)) as ModelsFragment
        Screens.until { url != null }
    }

    @Test
    fun deeplinkShowsItsModelImageAndTheFavouriteToggles() {
        val link = "model/moloch/italia/prec1h"
        open(home = FavoriteItem(FavoriteItem.FavoriteType.Model, "Modelli", "x", link))
        assertEquals("Atmo MOLOCH ECM - 2.5 km", text(R.id.tvTitle))
        assertEquals("Italia - Precipitazione cumulata 1h", text(R.id.tvSubtitle))
        // prec1h starts at its second sample: the first hour shown is image 2
        tapPill(R.id.datePicker, 0)
        // The url is passed as the failure message so a mismatch shows the name actually chosen.
        assertTrue(url!!, url!!.endsWith("/moloch/italia_prec1h_2.png"))
        Screens.until { v.findViewById<SubsamplingScaleImageView>(R.id.imageView).hasImage() }

        // launch stored this deeplink as a favourite, so the first tap removes it and the second
        // adds it back.
        tap(R.id.rightButton1)
        assertFalse(FavoriteItem.containsDeeplink(v.context, link))
        tap(R.id.rightButton1)
        assertTrue(FavoriteItem.containsDeeplink(v.context, link))
    }

    @Test
    fun drawerTakesModelThenPlaceThenType() {
        open()
        tap(R.id.rightButton2)
        // The fragment's root view is itself a DrawerLayout holding the model, place and type
        // list.
        val drawer = v as DrawerLayout
        Screens.slide(drawer)
        assertTrue(drawer.isDrawerOpen(v.findViewById<View>(R.id.layoutDrawer)))
        val list = v.findViewById<RecyclerView>(R.id.recyclerView)
        // Reads every row of the list, scrolling each into view, as the joined text it shows.
        fun items() = (0 until list.adapter!!.itemCount).map { Screens.rowText(Screens.row(list, it)) }
        // indexOf gives -1 for a label that is absent, and the lookup of that row then fails.
        fun pick(label: String) = Screens.row(list, items().indexOf(label)).performClick()
        pick("Atmo MOLOCH ECM - 2.5 km")
        assertEquals(listOf("Italia", "Toscana"), items())
        pick("Italia")
        assertEquals(listOf("Precipitazione cumulata 1h", "Temperatura a 2 metri (°C)"), items())
        pick("Temperatura a 2 metri (°C)")
        Screens.until { url!!.contains("/moloch/italia_t2m_") }
        Screens.slide(drawer)
        assertFalse(drawer.isDrawerOpen(v.findViewById<View>(R.id.layoutDrawer)))
        assertEquals("Atmo MOLOCH ECM - 2.5 km", text(R.id.tvTitle))
        assertEquals("Italia - Temperatura a 2 metri (°C)", text(R.id.tvSubtitle))
    }

    @Test
    fun pillsTapAndPlaySelectTheHourImage() {
        open()
        tapPill(R.id.datePicker, 0)
        tapPill(R.id.timePicker, 1)
        assertEquals(Pair(0, 1), shown)
        tapPill(R.id.datePicker, 1)
        // Choosing another day resets the hour to its first one.
        assertEquals(Pair(1, 0), shown)
        tapPill(R.id.datePicker, 0)
        // Day 0, hour 0 is image 1; each hour further on adds one, so day 1, hour 1 below is image
        // 4.
        assertTrue(url!!.endsWith("_1.png"))
        // a tap on the image advances one hour
        tap(R.id.imageView)
        assertEquals(Pair(0, 1), shown)
        assertTrue(url!!.endsWith("_2.png"))
        // play steps one hour a second, into the next day, and stops after the last hour
        tap(R.id.toggleAnimation)
        Screens.until { shown == Pair(1, 1) }
        assertTrue(url!!.endsWith("_4.png"))
        // Waits past the next one-second step in real time; the toggle's tag being 0 again shows
        // the slideshow stopped after the last hour.
        Thread.sleep(1500); Screens.settle()
        assertEquals(0, v.findViewById<View>(R.id.toggleAnimation).tag)
    }

    @Test
    fun leavingTheScreenWhilePlayingStopsTheSlideshow() {
        open()
        tap(R.id.toggleAnimation)
        Screens.openFromMenu(fragment.requireActivity() as MainActivity, "Osservazioni")
        // Checks that the fragment's refreshTimer was cancelled when another screen replaced it.
        assertTimerCancelled(fragment, "refreshTimer")
    }

    @Test
    fun shareSendsTheImageWithItsCaption() {
        open()
        tap(R.id.leftButton2)
        val activity = fragment.requireActivity()
        Screens.until { shadowOf(activity).peekNextStartedActivity() != null }
        // The started intent is a chooser; the share intent itself travels inside it as
        // EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val day = (picker(R.id.datePicker).adapter as HorizontalPickerAdapter).formatLabel(shown.first)
        val hour = (picker(R.id.timePicker).adapter as HorizontalPickerAdapter).formatLabel(shown.second)
        // The caption joins title, subtitle, the day label and the hour label, the hour given in
        // UTC.
        assertEquals("${text(R.id.tvTitle)} - ${text(R.id.tvSubtitle)} - $day - $hour UTC", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("content://com.tallania.lammamobile.provider/cache/model.jpg",
            share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun loadErrorOffersRetryThatLoads() {
        StandIn.stop()
        val activity = Screens.launch()
        try {
            fragment = Screens.openFromMenu(activity, "Modelli") as ModelsFragment
            Screens.until { v.findViewById<View>(R.id.tvRetryPlaceholder).visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tvErrorPlaceholder).visibility)
            assertEquals(View.GONE, v.findViewById<View>(R.id.progresBarPlaceholder).visibility)
        } finally {
            StandIn.restart()
        }
        tap(R.id.tvRetryPlaceholder)
        Screens.until { url != null }
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.layoutContent).visibility)
    }

    @Test
    fun dayPickerListsTheHoursOfItsOwnDay() {
        // The sampling begins on the second day (hours 30 and 36, then 54): day keys 1 and 2
        StandIn.start()
        // The server's base address is read from this system property after StandIn.start.
        val base = System.getProperty("lamma.server")
        // The pattern's ##AREA##, ##CAMPO## and ##ORA## placeholders become the file name
        // toscana_t2m_ followed by an image number.
        val zone = Zone("test", JSONObject("""{"nome":"Test","imagePattern":"$base/previ/ita/img/modelli/moloch/##AREA##_##CAMPO##_##ORA##.png",
            "aree":{"toscana":{"name":"Toscana"}},"campi":{"t2m":{"name":"T","campionamento":"late"}}}"""))
        // Hours 30 and 36 give day key 30 / 24 = 36 / 24 = 1, and hour 54 gives key 2, so day 0
        // has two hours and day 1 has one; the picked hour's place among the samples, counted from
        // 1, is the image number, hence 54 gives _3 and 30 gives _1.
        open(cached = ForecastBundle(emptyList(), listOf(zone), listOf(ModelSample("late", listOf(30, 36, 54)))))
        tapPill(R.id.datePicker, 1)
        assertEquals(1, picker(R.id.timePicker).adapter!!.itemCount)
        assertTrue(url!!, url!!.endsWith("/toscana_t2m_3.png"))
        tapPill(R.id.datePicker, 0)
        assertEquals(2, picker(R.id.timePicker).adapter!!.itemCount)
        assertTrue(url!!.endsWith("/toscana_t2m_1.png"))
    }

    @Test
    fun aTypeWithoutSamplingShowsNoHours() {
        // The field asks for sampling "none", which no ModelSample in the bundle provides, so no
        // day or hour can be listed.
        val zone = Zone("test", JSONObject("""{"nome":"Test","imagePattern":"x","aree":{"toscana":{"name":"Toscana"}},
            "campi":{"t2m":{"name":"T","campionamento":"none"}}}"""))
        val activity = Screens.launch()
        // Set after launch, which clears the cache, and before the fragment opens, so it is read
        // as the loaded data.
        WeatherState.instance.forecastBundle = ForecastBundle(emptyList(), listOf(zone), listOf(ModelSample("late", listOf(30))))
        fragment = Screens.openFromMenu(activity, "Modelli") as ModelsFragment
        Screens.settle()
        assertEquals("Test", text(R.id.tvTitle))
        assertEquals(0, picker(R.id.datePicker).adapter!!.itemCount)
        assertEquals(0, picker(R.id.timePicker).adapter!!.itemCount)
    }
}
