/*
 * Tests favourites across screens and in the FavoriteItem store. The first test starts the main
 * activity and adds a city from the search and then the models screen. It opens the favourites
 * list and checks titles, home markers and the push tags that city favourites set. It then opens,
 * re-homes and removes items, and finally checks the empty view. The second test drives the store
 * alone and checks that exactly one item is home while items are removed.
 */
package favorites

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RecyclerWithToolbarBinding
import app.forecast.FavoriteItem
import app.forecast.FavoriteItem.FavoriteType
import app.forecast2.CityFragment
import app.models.ModelsFragment
import app.settings.idle
import app.settings.openMenu
import app.settings.shown
import app.settings.startMain
import com.onesignal.OneSignal
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class FavoritesFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Idling after the click lets the fragment change it causes settle before anything is read.
     */
    private fun View.tap() = performClick().also { idle() }
    /**
     * shown is the fragment currently on screen, and the id is looked up inside its view.
     */
    private fun MainActivity.click(id: Int) = shown!!.requireView().findViewById<View>(id).tap()

    private fun MainActivity.favoriteRows(): List<FavoritesAdapter.ViewHolder> {
        // The favourites screen is bound with RecyclerWithToolbarBinding, and its rows are
        // FavoritesAdapter holders.
        val list = RecyclerWithToolbarBinding.bind(shown!!.requireView()).recyclerView
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as FavoritesAdapter.ViewHolder }
    }

    @Test
    fun favouritesFromTwoScreensOpenBecomeHomeAndAreRemoved() {
        // The tags are cleared so the map comparisons below see only what this test adds.
        OneSignal.tags.clear()
        val activity = startMain().get()
        // A city from the search, then a model map
        waitFor { activity.shown?.view != null }
        // On the first screen rightButton1 opens the search, and the first result is Firenze. On
        // the city and models screens the same button adds a favourite.
        activity.click(R.id.rightButton1)
        val results = { activity.shown!!.requireView().findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor { results().childCount > 0 }
        results().getChildAt(0).performClick()
        waitFor { (activity.shown as? CityFragment)?.view != null }
        activity.click(R.id.rightButton1)
        activity.openMenu("Modelli")
        waitFor { activity.shown?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE }
        activity.click(R.id.rightButton1)

        activity.openMenu("Preferiti")
        assertEquals(listOf("Firenze", "Modelli"), activity.favoriteRows().map { it.titleView.text.toString() })
        // An alpha of 1 marks the home item and 0.3 the rest. The first favourite added became
        // home.
        assertEquals(listOf(1f, 0.3f), activity.favoriteRows().map { it.homeButton.alpha })
        // A city favourite adds an alert_city tag with the city's name, next to the standing
        // min_alert_level.
        assertEquals(mapOf("alert_city_1" to "firenze", "min_alert_level" to "2"), OneSignal.tags)

        activity.favoriteRows()[1].itemView.tap()
        waitFor { activity.shown is ModelsFragment }

        activity.openMenu("Preferiti")
        activity.favoriteRows()[1].homeButton.tap()
        // Making Modelli home moves the full alpha to it, so one home is kept.
        assertEquals(listOf(0.3f, 1f), activity.favoriteRows().map { it.homeButton.alpha })
        // The next start opens the home favourite
        assertEquals(FavoriteType.Model, FavoriteItem.findHome(app)!!.type)
        // A freshly started main activity opens the home favourite, which is now the models
        // screen.
        assertTrue(startMain().get().shown is ModelsFragment)

        activity.favoriteRows()[0].removeButton.tap()
        assertEquals(listOf("Modelli"), activity.favoriteRows().map { it.titleView.text.toString() })
        // Removing Firenze drops its alert tag, and min_alert_level stays.
        assertEquals(mapOf("min_alert_level" to "2"), OneSignal.tags)
        activity.favoriteRows()[0].removeButton.tap()
        assertEquals(View.VISIBLE, activity.shown!!.requireView().findViewById<View>(R.id.tvEmpty).visibility)
    }

    @Test
    fun storeKeepsOneHome() {
        // Each city gets the deeplink city/<name>.
        fun add(name: String) = FavoriteItem(FavoriteType.City, name, null, "city/$name").also { FavoriteItem.addFavorite(app, it) }
        fun home() = FavoriteItem.findHome(app)?.title
        val (a, b, c) = listOf("a", "b", "c").map(::add)
        // The first item added becomes home.
        assertEquals("a", home())
        FavoriteItem.updateHome(app, c)
        assertEquals("c", home())
        FavoriteItem.removeFavorite(app, a)
        // Removing an item that is not home leaves home where it was.
        assertEquals("c", home())
        FavoriteItem.removeFavorite(app, c)
        // Removing the home item passes home to the first one left, b.
        assertEquals("b", home())
        FavoriteItem.removeFavorite(app, b)
        assertNull(home())
        assertEquals(emptyList<FavoriteItem>(), FavoriteItem.loadFavorites(app))
    }
}
