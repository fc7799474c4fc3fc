/*
 * Shared helpers for the sea map screen tests. startMain gives a freshly launched MainActivity
 * with the bulletins cleared, and open or openFromMenu put a screen in the fragment container and
 * return its root view. The View extensions then wait for data, read picker choices and texts, and
 * list the map markers, with tap driving a picker row.
 */
package app.sea

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.forecast.WeatherState
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.StandIn
import testing.waitFor
import java.time.Duration

/** The main screen on the stand-in data, with none of the map screens' bulletins loaded yet. */
fun startMain(): MainActivity {
    StandIn.start()
    // Clearing the four bulletins forces each screen to fetch its own copy instead of reusing one
    // left by an earlier test.
    WeatherState.instance.apply {
        weekForecasts = null
        fifteenDayForecasts = null
        openSeaBulletin = null
        coastBulletin = null
    }
    // setup runs the activity through create, start, resume and visible before it is returned.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Opens the screen of the side menu's row [position] (0 is the header). */
fun MainActivity.openFromMenu(position: Int): View {
    // Child 1 of the drawer is the side menu list.
    val menu = findViewById<DrawerLayout>(R.id.drawerLayout).getChildAt(1) as RecyclerView
    menu.tap(position)
    return screen()
}

fun MainActivity.open(fragment: Fragment): View {
    // commitNow runs the replacement at once, so screen() can return the new fragment's view.
    supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow()
    return screen()
}

/**
 * The !! throws when no fragment sits in the container.
 */
fun MainActivity.screen(): View = supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()

/** Waits until the screen has shown its data (the placeholder gone) and its pickers rest. */
fun View.loaded(): View {
    waitFor { placeholder().visibility == View.GONE }
    // Nonzero left padding on both pickers is taken as the sign that they have been laid out and
    // centred.
    waitFor { picker(R.id.datePicker).paddingLeft > 0 && picker(R.id.timePicker).paddingLeft > 0 }
    return this
}

fun View.placeholder(): View = findViewById(R.id.layoutPlaceholder)

fun View.picker(id: Int): RecyclerView = findViewById(id)

/** The centred (chosen) row of a picker. */
fun View.chosen(id: Int) = (picker(id).adapter as DatePickerAdapter).selectedIndex

/** Taps the row at [position], as a finger does, and lets the list settle. */
fun RecyclerView.tap(position: Int) {
    // Advances the main looper 20 ms per poll until the row is bound; a row off screen never gets
    // a holder.
    waitFor {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        findViewHolderForAdapterPosition(position) != null
    }
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    // Another 100 ms lets the click's posted work and animations run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun View.markers(): List<View> = findViewById<android.view.ViewGroup>(R.id.mapMarkersContainer).children.toList()

/** The drawable each plain (image) marker was made from. */
fun View.markerImages() = markers().filterIsInstance<ImageView>().map { shadowOf(it.drawable).createdFromResId }

fun View.drawable(name: String) = resources.getIdentifier(name, "drawable", context.packageName)
