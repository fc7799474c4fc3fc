/*
 * Test helpers that drive MainActivity the way a user does, while keeping Robolectric's paused
 * main looper in step with real background work. launch clears the cached WeatherState data and
 * starts the server before building the activity. openFromMenu finds a drawer entry by its visible
 * text. settle and until advance the looper clock in 100 ms steps with short real sleeps between
 * them, so network and parsing threads can finish and post their results. The other helpers read
 * rows, drag a finger and locate views in window coordinates.
 */
package app.models

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.forecast.FavoriteItem
import app.forecast.WeatherState
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.StandIn
import java.time.Duration

/** Opens the app's screens the way a user does, for the screen tests of models, mountain, observations and news. */
object Screens {
    /** Starts MainActivity with nothing cached; a [home] favourite makes it the first screen (the deeplink path). */
    fun launch(home: FavoriteItem? = null): MainActivity {
        StandIn.start()
        WeatherState.instance.apply { forecastBundle = null; mountainForecast = null; feed = null }
        home?.let { FavoriteItem.addFavorite(RuntimeEnvironment.getApplication(), it) }
        // settle(0) only runs what is already due, with no clock steps.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle(0) }
    }

    /** Taps the drawer menu entry with this label and lets the screen load. */
    fun openFromMenu(activity: MainActivity, label: String): Fragment {
        // the drawer's own list: screens hold lists with the same id
        val drawer = activity.findViewById<android.view.ViewGroup>(R.id.drawerLayout)
        // The first RecyclerView child of the DrawerLayout is taken as the menu, since screens
        // hold lists with the same id.
        val menu = (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { it is RecyclerView } as RecyclerView
        // Starts at 1, passing over the header row at position 0.
        val position = (1 until menu.adapter!!.itemCount).first { p ->
            menu.scrollToPosition(p); settle(100)
            rowText(menu.findViewHolderForAdapterPosition(p)!!.itemView).contains(label)
        }
        menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle(0)
        return shown(activity)
    }

    fun shown(activity: MainActivity): Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!

    /** Runs the main looper for [ms] of its clock, giving background loads real time too. */
    fun settle(ms: Long = 3000) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // Each step sleeps 20 ms of real time and moves the looper clock 100 ms, so settle(3000)
        // is 30 steps, about 600 ms of real time.
        repeat((ms / 100).toInt()) { Thread.sleep(20); looper.idleFor(Duration.ofMillis(100)) }
    }

    /** Runs the main looper, clock and real time, until [condition] holds (at most 20 s), then settles. */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            // Throws IllegalStateException once 20 s of real time have passed without the
            // condition holding.
            check(System.currentTimeMillis() < end) { "condition not met" }
            settle(100)
            Thread.sleep(30)
        }
        // The default three-second settle runs after success, so work the condition set off can
        // finish.
        settle()
    }

    /** Runs a drawer's slide to its end (Robolectric draws no frames, and frames drive the slide). */
    fun slide(drawer: androidx.drawerlayout.widget.DrawerLayout) = repeat(30) { drawer.computeScroll(); settle(100) }

    /** The texts a row shows, joined. */
    fun rowText(view: View): String = if (view is android.widget.TextView) view.text.toString()
        else if (view is android.view.ViewGroup) (0 until view.childCount).map { rowText(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" ") else ""

    /** The row of this list (position counted in the adapter), bound and on screen. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position); settle(100)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A finger drag across the window, from (x, y) by (dx, dy), in small steps. */
    fun drag(view: View, x: Float, y: Float, dx: Float, dy: Float) {
        val root = view.rootView
        val t = SystemClock.uptimeMillis()
        // All events share the down time t; the point at fraction f moves linearly from (x, y) by
        // f × (dx, dy), and the event time grows by f × 200 ms, so the drag lasts 200 ms over 12
        // events.
        fun send(action: Int, f: Float) = root.dispatchTouchEvent(MotionEvent.obtain(t, t + (f * 200).toLong(), action, x + dx * f, y + dy * f, 0))
        send(MotionEvent.ACTION_DOWN, 0f)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, i / 10f)
        send(MotionEvent.ACTION_UP, 1f)
        settle(1000)
    }

    /** Window coordinates of the view's centre. */
    fun centre(view: View): Pair<Float, Float> {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // getLocationInWindow gives the top-left corner, to which half the width and half the
        // height are added.
        return Pair(at[0] + view.width / 2f, at[1] + view.height / 2f)
    }
}
