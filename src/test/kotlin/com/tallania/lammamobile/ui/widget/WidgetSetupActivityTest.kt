/*
 * Runs the widget configure activity the way the launcher starts it, with the widget id as an
 * extra. Each test creates a fresh widget through the shadow manager before opening the activity.
 * Helpers touch radios, search and pick a city from the list, save, and answer the location
 * disclosure with its permission request. A save is complete only when the activity finishes with
 * RESULT_OK, returns the same widget id and has stored the choice in the shared-preferences store.
 * A location choice needs two rounds of disclosure and permission: foreground first, then
 * background.
 */
package com.tallania.lammamobile.ui.widget

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.widget.SharedPrefsWidgetStore
import com.tallania.lammaMobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.StandIn
import testing.waitFor

/** The configure activity as the launcher starts it for a new widget. */
@RunWith(RobolectricTestRunner::class)
class WidgetSetupActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val store = SharedPrefsWidgetStore()
    private var widgetId = 0
    private lateinit var activity: WidgetSetupActivity

    @Before
    fun setUp() {
        StandIn.start()
        // A new id per test keeps each stored choice tied only to that test's widget.
        widgetId = widgets.createWidget(WidgetProvider::class.java, R.layout.widget_small)
    }

    private fun open() {
        val intent = Intent(app, WidgetSetupActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        activity = Robolectric.buildActivity(WidgetSetupActivity::class.java, intent).setup().get()
    }

    private fun <T : View> find(id: Int): T? = activity.findViewById(id)

    /** A finger on the button, as the fragment reacts only to touched radios. */
    private fun touch(id: Int) {
        val radio = find<RadioButton>(id)!!
        // A down event at time 0 and position 0,0 is dispatched before the click, so the radio
        // counts as touched.
        radio.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        radio.performClick()
        waitFor { true }
    }

    /**
     * This reads the text of each row currently laid out as a child, in display order.
     */
    private fun rows(list: RecyclerView) =
        (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    /** Opens the search, checks the list and its filter, and picks [city]. */
    private fun chooseCity(query: String, city: String) {
        touch(R.id.radioSelectLocation)
        val list = find<RecyclerView>(R.id.recyclerView)!!
        waitFor { list.childCount == 4 }
        assertEquals(listOf("Firenze", "Impruneta", "Livorno", "Pisa"), rows(list))
        // "PI" narrows the list to Pisa and "liv" to Livorno, so the filter ignores case.
        find<EditText>(R.id.etSearch)!!.setText(query)
        waitFor { rows(list) == listOf(city) }
        list.getChildAt(0).performClick()
        // Picking a row closes the search, which removes the list from the view tree and puts the
        // city name on the radio.
        waitFor { find<View>(R.id.recyclerView) == null }
        assertEquals(city, find<RadioButton>(R.id.radioSelectLocation)!!.text.toString())
    }

    private fun save() {
        find<View>(R.id.buttonSave)!!.performClick()
        waitFor { true }
    }

    private fun assertSaved(choice: String) {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(widgetId, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        // A city is stored by its file name, for example pisa.xml.
        assertEquals(choice, store.loadCity(app, widgetId))
    }

    /** Accepts the disclosure, then answers the permission request that follows with a grant. */
    private fun acceptDisclosureAndGrant(vararg permissions: String) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
        val request = shadowOf(activity).lastRequestedPermission
        // The exact set of permissions requested is checked, in order.
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*permissions)
        // The grant goes to the shadow application, and then the result is delivered by calling
        // the activity's callback directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
        waitFor { true }
    }

    @Test
    fun savesTheChosenCityAndTheWidgetShowsIt() {
        open()
        chooseCity("PI", "Pisa")
        save()
        assertSaved("pisa.xml")
        waitFor { (widgets.getViewFor(widgetId).findViewById<TextView>(R.id.tvLocation))?.text == "Pisa" }
    }

    @Test
    fun savesCurrentLocationAfterTheDisclosureAndBothPermissions() {
        // The city list fails to load at start; opening the search loads it again
        StandIn.stop()
        try {
            open()
            // The pause gives the failing load time to end before the server returns, so the list
            // comes from the reload done when the search opens.
            Thread.sleep(1000)
        } finally {
            StandIn.restart()
        }
        chooseCity("liv", "Livorno")
        touch(R.id.radioCurrentLocation) // back to the location: the city is no longer chosen
        save()
        // Saving a location choice without the permissions does not finish the activity. It shows
        // the disclosure instead.
        assertFalse(activity.isFinishing)
        // from Android 12 a request for fine location without coarse is ignored
        acceptDisclosureAndGrant(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        assertFalse(activity.isFinishing)
        // Background location is asked for in a second round of its own, and only after it is the
        // GPS choice saved.
        acceptDisclosureAndGrant(ACCESS_BACKGROUND_LOCATION)
        assertSaved("IWidgetStateManager.GPS")
    }
}
