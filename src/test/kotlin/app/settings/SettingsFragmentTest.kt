/*
 * Robolectric tests of SettingsFragment, opened through the side menu row "Impostazioni" and read
 * through its view binding. They check that the buttons start the right intents or open
 * InfoFragment pages. They also check that the GPS switch mirrors the location permission across
 * requests, dialogs and resumes, and that the alert level choice reaches both SharedPreferences
 * and the OneSignal tags. Permission results and rationale flags are driven through Robolectric
 * shadows, because no system dialog exists.
 */
package app.settings

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import app.databinding.TextToolbarBinding
import com.onesignal.OneSignal
import com.tallania.lammamobile.databinding.FragmentSettingsBinding
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.ui.onboarding.OnboardingActivity
import info.InfoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openSettings() = startMain().also { it.get().openMenu("Impostazioni") }

    /**
     * Binds onto the shown fragment's existing view; the !! throws if nothing is shown.
     */
    private fun binding(main: ActivityController<MainActivity>) = FragmentSettingsBinding.bind(main.get().shown!!.requireView())

    @Test
    fun linksInfoPagesAndTutorial() {
        val main = openSettings()
        val activity = main.get()
        assertTrue(activity.shown is SettingsFragment)
        val b = binding(main)
        assertEquals("Impostazioni", b.toolbar.tvTitle.text)
        assertEquals("v 3.6.6", b.versionText.text)

        b.websiteButton.performClick()
        // nextStartedActivity pops started intents in order, so each click must start exactly one.
        assertEquals("http://www.meteo.example", shadowOf(app).nextStartedActivity.dataString)
        b.contactsButton.performClick()
        assertEquals("mailto:info@meteo.example", shadowOf(app).nextStartedActivity.dataString)

        // Each page is titled with its button's text. Its rightButton2 must return to settings
        // before the next button is tried.
        for (button in listOf(b.bollettiniButton, b.laMMAButton, b.librariesButton)) {
            button.performClick()
            idle()
            val info = activity.shown as InfoFragment
            val page = TextToolbarBinding.bind(info.requireView())
            assertEquals(button.text, page.toolbarView.tvTitle.text)
            assertTrue(page.tvText.text.length > 100)
            page.toolbarView.rightButton2.performClick()
            idle()
            assertTrue(activity.shown is SettingsFragment)
        }

        b.tutorialButton.performClick()
        val tutorial = shadowOf(app).nextStartedActivity
        // The tutorial starts OnboardingActivity with fromSettings set to true.
        assertEquals(OnboardingActivity::class.java.name, tutorial.component!!.className)
        assertTrue(tutorial.getBooleanExtra("fromSettings", false))
    }

    @Test
    fun locationSwitchFollowsThePermission() {
        // Denied before opening, so the switch starts off.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION)
        val main = openSettings()
        val activity = main.get()
        val switch = binding(main).gpsSwitch
        assertFalse(switch.isChecked)

        // Switched on: the fragment asks, and a denial turns the switch back off
        switch.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions.single())
        // The result is delivered by hand, as Robolectric shows no permission prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertFalse(switch.isChecked)

        // With a rationale due, the dialog explains instead, and "Annulla" undoes the toggle
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true)
        switch.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Accesso al GPS", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(switch.isChecked)

        // Granted in the system settings, then revoked: the switch follows with no dialog
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // pause and resume make the fragment read the permission again; the dialog reset lets
        // assertNull prove no new dialog appeared.
        main.pause().resume()
        idle()
        assertTrue(switch.isChecked)
        ShadowAlertDialog.reset()
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION)
        main.pause().resume()
        idle()
        assertFalse(switch.isChecked)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun alertLevelMapsToTheStoredLevelAndTag() {
        val main = openSettings()
        val b = binding(main)
        val prefs = app.getSharedPreferences("LaMMA-prefs", Context.MODE_PRIVATE)
        // Before any choice the text shows "Arancione".
        assertEquals("Arancione", b.alertLevelText.text)
        val expected = listOf(777 to "Nessuna notifica", 1 to "Giallo", 2 to "Arancione", 3 to "Rosso")
        // The dialog item index picks the level: item 0 stores 777, items 1 to 3 store 1 to 3. The
        // preference holds the number and the OneSignal tag holds it as a string.
        expected.forEachIndexed { which, (level, label) ->
            b.alertLayout.performClick()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which)
            idle()
            assertEquals(level, prefs.getInt("minimumAlertLevel", -1))
            assertEquals(label, b.alertLevelText.text)
            assertEquals("$level", OneSignal.tags["min_alert_level"])
        }
    }
}
