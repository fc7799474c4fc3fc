/*
 * Robolectric tests of LegendaFragment. One test opens the fragment from the Tuscany screen's
 * second right button and closes it back. The other adds a fragment for each LegendaType straight
 * into the activity's fragment container and checks the title and every row against the matching
 * LegendCatalog list. Each row is checked through the view holder bound at its position, so the
 * holder's class decides which field of the catalog item is compared, and an item of the wrong
 * kind fails on its cast.
 */
package ui.legenda

import android.view.View
import android.widget.FrameLayout
import app.legend.ImageKeyTextPair
import app.legend.ImageTextPair
import app.legend.ImageTitlePair
import app.legend.LegendCatalog
import app.legend.TextHolder
import app.legend.TitleHolder
import app.legend.TitleTextPair
import app.settings.idle
import app.settings.shown
import app.settings.startMain
import app.tuscany.TuscanyFragment
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.databinding.FragmentLegendaBinding
import com.tallania.lammamobile.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class LegendaFragmentTest {

    @Test
    fun tuscanyOpensTheShortTermLegendAndCloseGoesBack() {
        val activity = startMain().get()
        // Polls until the shown fragment has a view, so requireView below cannot throw
        // IllegalStateException.
        waitFor { activity.shown?.view != null }
        activity.shown!!.requireView().findViewById<View>(R.id.rightButton2).performClick()
        idle()
        // The cast fails the test unless the click replaced the shown fragment with a
        // LegendaFragment.
        val b = FragmentLegendaBinding.bind((activity.shown as LegendaFragment).requireView())
        assertEquals("Legenda", b.toolbar.tvTitle.text)
        // Equal counts tie the Tuscany route to the weatherSymbols list.
        assertEquals(LegendCatalog.weatherSymbols.size, b.recyclerView.adapter!!.itemCount)
        b.toolbar.rightButton2.performClick()
        idle()
        assertTrue(activity.shown is TuscanyFragment)
    }

    @Test
    fun eachTypeShowsItsRowsAndNoTypeShowsNone() {
        val activity = startMain().get()
        // Each type is paired with the catalog list its rows must match, in order.
        val types = mapOf(LegendaType.SHORT_TERM to LegendCatalog.weatherSymbols, LegendaType.LONG_TERM to LegendCatalog.precipitationLegend,
            LegendaType.SEA to LegendCatalog.windLegend, LegendaType.MOUNTAIN to LegendCatalog.dangerLegend)
        for ((type, items) in types) {
            val b = show(activity, LegendaFragment.newInstance(type))
            // Only LONG_TERM has the longer title.
            assertEquals(if (type == LegendaType.LONG_TERM) "Legenda 15 gg" else "Legenda", b.toolbar.tvTitle.text)
            items.forEachIndexed { i, item ->
                b.recyclerView.scrollToPosition(i)
                idle()
                when (val holder = b.recyclerView.findViewHolderForAdapterPosition(i)) {
                    is TitleViewHolder -> assertEquals((item as TitleHolder).title, holder.textView.text)
                    is TextViewHolder -> assertTrue(item is TextHolder)
                    is TwoColumnsViewHolder -> assertEquals((item as TitleTextPair).text, holder.descView.text)
                    is WindViewHolder -> assertEquals((item as ImageKeyTextPair).text, holder.textView.text)
                    is SymbolViewHolder -> assertNotNull((item as ImageTitlePair).title, holder.imageView.drawable)
                    is SeaViewHolder -> if ((item as ImageTextPair).imageKey == "mare_largo_10") {
                        // Only this image is shifted: its top margin must be -11 dp in pixels, so
                        // a density of 2.0 gives -22.
                        val density = holder.seaView.resources.displayMetrics.density
                        assertEquals(-(11 * density).toInt(), (holder.seaView.layoutParams as FrameLayout.LayoutParams).topMargin)
                    }
                    else -> throw AssertionError("no row for $item")
                }
            }
        }
        // Without a type the list stays empty, as the fragment's comment says
        assertEquals(0, show(activity, LegendaFragment()).recyclerView.adapter!!.itemCount)
    }

    private fun show(activity: MainActivity, fragment: LegendaFragment): FragmentLegendaBinding {
        // commitNow runs the transaction before returning, so the view exists for bind. Fragments
        // added by earlier loop passes stay in the container, but the binding reads only the new
        // fragment's view.
        activity.supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commitNow()
        return FragmentLegendaBinding.bind(fragment.requireView())
    }
}
