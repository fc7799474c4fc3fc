/*
 * Checks the main activity's drawer, its home logic, back handling, the alert screen and the video
 * row. Before each test both tutorials are marked as shown and the app is launched through the
 * splash. tapRow opens the drawer, taps a row and settles until the drawer has closed. The drawer
 * and screen getters read the current state on every access. Rows 1, 3 and 9 get tests of their
 * own: they depend on favourites, show a dialog first, or start a view intent instead of a screen.
 */
package com.tallania.lammamobile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.feed.TwitterFragment
import app.forecast.FavoriteItem
import app.forecast2.CityFragment
import app.models.ModelsFragment
import app.mountain.MountainFragment
import app.sea.SeaFragment
import app.settings.SettingsFragment
import app.tuscany.TuscanyFragment
import beach.BeachFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.alert.MeteoAlertFragment
import com.tallania.lammamobile.ui.main.MainActivity
import favorites.FavoritesFragment
import observations.ObservationsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.StandIn
import testing.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MainScreenTest {
    private lateinit var main: MainActivity

    @Before
    fun openMain() {
        // These flags are written before launch, so neither tutorial appears over the main screen.
        prefs.edit().putBoolean("tutorialShown", true).putBoolean("widgetTutorialShown", true).apply()
        main = launchApp() as MainActivity
    }

    private val drawer get() = main.findViewById<DrawerLayout>(R.id.drawerLayout)
    // the sidebar (screens hold lists with the same id)
    private val sidebar get() = drawer.getChildAt(1) as RecyclerView
    private val screen: Fragment? get() = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /** Runs the frames that move the drawer (drawing settles it) and the queued work. */
    private fun settle() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
        drawer.computeScroll()
    }

    private fun tapRow(row: Int) {
        main.openDrawer()
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        sidebar.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun theDrawerRowsOpenTheirScreens() {
        // Thirteen rows, with row 0 as the header.
        assertEquals(13, sidebar.adapter!!.itemCount)
        val screens = listOf(
            4 to SeaFragment::class.java, 5 to BeachFragment::class.java, 6 to MountainFragment::class.java,
            7 to ObservationsFragment::class.java, 8 to ModelsFragment::class.java, 10 to FavoritesFragment::class.java,
            11 to TwitterFragment::class.java, 12 to SettingsFragment::class.java, 2 to TuscanyFragment::class.java
        )
        for ((row, screenClass) in screens) {
            tapRow(row)
            assertEquals(screenClass, screen!!.javaClass)
        }
    }

    @Test
    fun homeFollowsTheDeeplinkThenTheHomeFavourite() {
        // A city deeplink extra opens that city's screen instead of the default one.
        main = start(Intent(app, MainActivity::class.java).putExtra("deeplink_city_url", "firenze.xml")) as MainActivity
        assertTrue(screen is CityFragment)
        // Row 1 is home. With no home favourite it opens Tuscany; once a Sea favourite is added it
        // opens that sea screen.
        tapRow(1)
        assertTrue(screen is TuscanyFragment)
        FavoriteItem.addFavorite(app, FavoriteItem(FavoriteItem.FavoriteType.Sea, "Mare", null, "sea/Nord"))
        tapRow(1)
        assertTrue(screen is SeaFragment)
        // The tuscany deeplink is recognised by its key alone, even with an empty value.
        main = start(Intent(app, MainActivity::class.java).putExtra("deeplink_tuscany", "")) as MainActivity
        assertTrue(screen is TuscanyFragment)
    }

    @Test
    fun backClosesTheDrawerPopsThenExitsOnTheSecondPress() {
        main.openDrawer()
        settle()
        // The first back press only closes the open drawer.
        main.onBackPressed()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The next back press pops a pushed settings screen and returns to Tuscany without a
        // toast.
        main.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, SettingsFragment()).addToBackStack(null).commit()
        settle()
        main.onBackPressed()
        settle()
        assertTrue(screen is TuscanyFragment)
        assertEquals(0, ShadowToast.shownToastCount())

        // On the home screen the first back press only shows the exit prompt. After 2.1 s the
        // prompt has lapsed, so the next press prompts again instead of exiting, and only the
        // press straight after that finishes the activity.
        main.onBackPressed()
        assertEquals(main.getString(R.string.home_exit_prompt), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun allertaShowsTheRegionalRisksWithTheirLinks() {
        tapRow(3)
        // A dialog shows while the alert screen loads and is dismissed once the screen is shown.
        assertTrue(ShadowDialog.getShownDialogs().isNotEmpty())
        waitFor { screen is MeteoAlertFragment }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue("Allerta" in FirebaseAnalytics.getInstance(app).events)
        val rows = main.findViewById<LinearLayout>(R.id.alertsContainer)
        // thin, then risk + separator for each of the seven risks
        assertEquals(15, rows.childCount)
        // After the leading thin view, children alternate between risk and separator, so index 7
        // is the fourth risk (1 + 2×3).
        val neve = rows.getChildAt(7)
        assertEquals("Neve", neve.findViewById<TextView>(R.id.riskTitle).text)
        waitFor { neve.findViewById<android.widget.ImageView>(R.id.riskImageView).drawable != null }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.leftButton1).visibility)

        // The risk row and the website button open the same page, and the last button opens a
        // twitter: search URI.
        neve.performClick()
        assertEquals("http://www.regione.toscana.it/allertameteo", shadowOf(app).nextStartedActivity.dataString)
        main.findViewById<View>(R.id.buttonWebsite).performClick()
        assertEquals("http://www.regione.toscana.it/allertameteo", shadowOf(app).nextStartedActivity.dataString)
        main.findViewById<View>(R.id.buttonTwitter).performClick()
        assertEquals("twitter://search?query=%23allertameteoTOS", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun videoOpensTheLatestVideoOrShowsTheError() {
        // The start's location permission request is no video: only what the tap starts counts
        shadowOf(app).clearNextStartedActivities()
        // The video row is expected to start a view intent for the latest video and log a "Video"
        // event.
        tapRow(9)
        val video = awaitStarted()
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals("https://www.youtube.com/watch?v=vid0000test", video.dataString)
        assertTrue("Video" in FirebaseAnalytics.getInstance(app).events)

        // With StandIn stopped, the video lookup fails and an alert dialog with the generic error
        // must stay showing. StandIn is restarted in finally.
        StandIn.stop()
        try {
            tapRow(9)
            waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == main.getString(R.string.generic_error) }
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            StandIn.restart()
        }
    }
}
