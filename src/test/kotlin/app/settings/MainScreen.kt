/*
 * Helpers for the settings tests. They launch MainActivity with the StandIn server running, open a
 * side-menu screen by its label, and read the fragment shown on top. Every step ends by idling the
 * main looper, so clicks and fragment transactions have finished before the next read.
 */
package app.settings

import android.os.Looper
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sidebar.ButtonViewHolder
import testing.StandIn

/** The main screen as the launcher hands over to it, with the stand-in server running. */
fun startMain(): ActivityController<MainActivity> {
    StandIn.start()
    // Idled after setup so work posted during startup has run.
    return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Taps the drawer row with this label, as a user does from the burger. */
fun MainActivity.openMenu(label: String) {
    openDrawer()
    idle()
    val sidebar = findViewById<DrawerLayout>(R.id.drawerLayout).getChildAt(1) as RecyclerView
    // Row 0 is skipped as a header. Each row is scrolled into view so it has a holder, and first()
    // throws if no label matches.
    val position = (1 until sidebar.adapter!!.itemCount).first {
        sidebar.scrollToPosition(it)
        idle()
        (sidebar.findViewHolderForAdapterPosition(it) as ButtonViewHolder).label.text == label
    }
    sidebar.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
}

/** The fragment on top of the main container. */
val MainActivity.shown: Fragment?
    get() = supportFragmentManager.fragments.lastOrNull { it.id == R.id.fragmentContainer }
