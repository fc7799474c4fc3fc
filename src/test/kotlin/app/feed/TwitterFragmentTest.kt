/*
 * Checks the news screen against the data server. The first test opens it from the drawer menu and
 * compares each row with the feed that the load left in WeatherState. The second stops the server
 * so that the load fails, checks the error placeholder, then restarts the server and taps retry.
 * Both expect the server's feed to hold four items.
 */
package app.feed

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.forecast.WeatherState
import app.models.Screens
import com.tallania.lammaMobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TwitterFragmentTest {
    @Test
    fun listsTheFeedWithAvatarTitleAndRelativeDate() {
        val activity = Screens.launch()
        val v = Screens.openFromMenu(activity, "News").requireView()
        val list = v.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows appear only after the feed has loaded in the background, so the test waits for the
        // adapter rather than for the view.
        Screens.until { list.adapter!!.itemCount > 0 }
        val items = WeatherState.instance.feed!!.tweets
        assertEquals(4, items.size)
        assertEquals(View.VISIBLE, list.visibility)
        items.forEachIndexed { i, item ->
            val row = Screens.row(list, i)
            assertEquals(item.title, row.findViewById<TextView>(R.id.tvContent).text.toString())
            // The expected date is computed the same way relative to the current time, with a
            // minimum resolution of 0.
            assertEquals(DateUtils.getRelativeTimeSpanString(item.pubDate!!.time, Date().time, 0).toString(),
                row.findViewById<TextView>(R.id.tvDate).text.toString())
        }
        // The avatar image loads after the text, so it is waited for last instead of being read in
        // the loop.
        Screens.until { Screens.row(list, 0).findViewById<ImageView>(R.id.imageView).drawable != null }
    }

    @Test
    fun aFailedLoadShowsTheErrorAndItsRetryLoads() {
        StandIn.stop()
        val activity = Screens.launch()
        // Declared outside the try so the retry after finally can still reach the fragment's view.
        val v: View
        try {
            v = Screens.openFromMenu(activity, "News").requireView()
            Screens.until { v.findViewById<View>(R.id.tvRetryPlaceholder).visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tvErrorPlaceholder).visibility)
            assertEquals(View.GONE, v.findViewById<View>(R.id.progresBarPlaceholder).visibility)
            // The list is hidden with INVISIBLE, not GONE, while the error is shown.
            assertEquals(View.INVISIBLE, v.findViewById<View>(R.id.recyclerView).visibility)
        } finally {
            // The server is restarted even when an assertion fails, so later tests still find it
            // running.
            StandIn.restart()
        }
        v.findViewById<View>(R.id.tvRetryPlaceholder).performClick()
        Screens.until { v.findViewById<RecyclerView>(R.id.recyclerView).visibility == View.VISIBLE }
        assertEquals(4, v.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertNotNull(WeatherState.instance.feed)
    }
}
