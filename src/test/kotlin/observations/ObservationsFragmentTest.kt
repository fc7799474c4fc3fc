/*
 * Tests the observations screen opened from the main menu and by a favourite deeplink. Layers come
 * from WeatherState's forecast bundle, which loads asynchronously, so the test waits for it.
 * Opening the drawer with rightButton2 lists the layers behind a header at position 0. Picking a
 * layer with embedded HTML loads that HTML into the WebView, while any other layer hides the
 * WebView and loads an image into the scale view. The header checkbox adds and removes the shown
 * layer as a favourite. The last test checks that the headers of three observation adapters bind
 * unchecked before any item exists.
 */
package observations

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.forecast.FavoriteItem
import app.forecast.WeatherState
import app.models.Screens
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.tallania.lammaMobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ObservationsFragmentTest {
    @Test
    fun drawerListsTheLayersAndShowsTheChosenOneAsPageOrImage() {
        val activity = Screens.launch()
        val v = Screens.openFromMenu(activity, "Osservazioni").requireView()
        Screens.until { WeatherState.instance.forecastBundle != null }
        val layers = WeatherState.instance.forecastBundle!!.observations
        v.findViewById<View>(R.id.rightButton2).performClick()
        // Sliding finishes opening the drawer so its list is laid out.
        Screens.slide(v as DrawerLayout)
        val list = v.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 0 is the header, so rows 1 onward must match the layers by name and in order.
        assertEquals(layers.map { it.name }, (1 until list.adapter!!.itemCount).map { Screens.rowText(Screens.row(list, it)) })

        // One layer of each kind is picked, covering both display paths.
        for (layer in listOf(layers.first { it.embedHtml != null }, layers.first { it.embedHtml == null })) {
            // The +1 skips the header row.
            Screens.row(list, layers.indexOf(layer) + 1).performClick()
            Screens.settle()
            assertEquals(layer.name, v.findViewById<TextView>(R.id.tvTitle).text.toString())
            val web = v.findViewById<WebView>(R.id.webView)
            val image = v.findViewById<SubsamplingScaleImageView>(R.id.imageViewJpg)
            if (layer.embedHtml != null) {
                assertEquals(View.VISIBLE, web.visibility)
                // The WebView's last loaded data must be exactly the layer's embedded HTML.
                assertEquals(layer.embedHtml, shadowOf(web).lastLoadData.data)
            } else {
                // For image layers the WebView is INVISIBLE, and the test waits for the scale view
                // to hold an image.
                assertEquals(View.INVISIBLE, web.visibility)
                Screens.until { image.hasImage() }
            }
        }
    }

    @Test
    fun deeplinkOpensItsLayerAndTheHeaderTogglesTheFavourite() {
        // Launching with an Observation favourite routes by its deeplink straight to that layer.
        val activity = Screens.launch(FavoriteItem(FavoriteItem.FavoriteType.Observation, "Italia vento", null, "observation/vento"))
        val v = Screens.shown(activity).requireView()
        Screens.until { v.findViewById<TextView>(R.id.tvTitle).text == "Italia vento" }
        val favourite = Screens.row(v.findViewById(R.id.recyclerView), 0).findViewById<CheckBox>(R.id.checkBox)
        // The header is checked because the layer shown is already a favourite.
        assertTrue(favourite.isChecked)
        favourite.performClick()
        assertFalse(FavoriteItem.containsDeeplink(activity, "observation/vento"))
        Screens.row(v.findViewById(R.id.recyclerView), 0).findViewById<CheckBox>(R.id.checkBox).performClick()
        // A second click on the header stores the deeplink again.
        assertTrue(FavoriteItem.containsDeeplink(activity, "observation/vento"))
    }

    @Test
    fun theListHeadersBindBeforeAnyItem() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Each adapter builds and binds position 0 with view type 0 while holding no data, and its
        // header checkbox must come out unchecked.
        listOf<RecyclerView.Adapter<RecyclerView.ViewHolder>>(ObservationsAdapter(), app.mountain.ObservationsAdapter(), app.sea.ObservationAdapter()).forEach {
            val header = it.onCreateViewHolder(parent, 0).also { holder -> it.onBindViewHolder(holder, 0) }
            assertFalse(header.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked)
        }
    }
}
