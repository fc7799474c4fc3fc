/*
 * Drives the onboarding pager and checks what its single next button does. The open helper builds
 * and resumes the activity with an intent. Each test then clicks the button and reads the page
 * index, the button label, whether the activity is finishing and which activity the shadow
 * application saw started. On a first run the last click starts the main screen. Opened from
 * settings, the last click only closes. The main screen itself opens the onboarding at its last
 * page once, and not again when it is rebuilt.
 */
package com.tallania.lammamobile

import android.content.Intent
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * The default intent has no extras, so the first-run path is taken unless a caller passes its
     * own intent.
     */
    private fun open(intent: Intent = Intent(app, OnboardingActivity::class.java)) =
        Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()

    @Test
    fun fivePagesWithNextThenEndOpensTheMainScreen() {
        val onboarding = open()
        val pager = onboarding.findViewById<ViewPager>(R.id.viewPager)
        val next = onboarding.findViewById<Button>(R.id.nextButton)
        assertEquals(5, pager.adapter!!.count)
        // Pages 0 to 3 each advance the pager by exactly one. The label changes only once the
        // fifth page, index 4, is reached.
        for (page in 0 until 4) {
            assertEquals("Avanti", next.text)
            next.performClick()
            assertEquals(page + 1, pager.currentItem)
        }
        assertEquals("Inizia", next.text)
        assertFalse(onboarding.isFinishing)
        next.performClick()
        // nextStartedActivity takes the oldest start the shadow recorded, so this reads the start
        // caused by the final click.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(onboarding.isFinishing)
    }

    @Test
    fun fromSettingsTheEndOnlyCloses() {
        // With initialPage 4 the pager opens on the last page, so one click is already the end
        // action.
        val onboarding = open(Intent(app, OnboardingActivity::class.java).putExtra("fromSettings", true).putExtra("initialPage", 4))
        assertEquals(4, onboarding.findViewById<ViewPager>(R.id.viewPager).currentItem)
        onboarding.findViewById<Button>(R.id.nextButton).performClick()
        assertTrue(onboarding.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theMainScreenShowsTheWidgetTutorialOnce() {
        // The first onboarding is marked done, so launching the app reaches the main screen, which
        // then starts the tutorial by itself.
        prefs.edit().putBoolean("tutorialShown", true).apply()
        val main = launchApp()
        val tutorial = awaitStarted()
        assertEquals(OnboardingActivity::class.java.name, tutorial.component!!.className)
        val page = start(tutorial).findViewById<ViewPager>(R.id.viewPager)
        // The tutorial intent lands on index 4, the last of the five pages counted in the first
        // test.
        assertEquals(4, page.currentItem)

        main.finish()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // generateSequence keeps taking starts until the queue returns null. None of them may
        // target the onboarding component, so a rebuilt main screen does not repeat the tutorial.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component == tutorial.component })
    }
}
