/*
 * Shared launch helpers for the Robolectric tests. launchSplash starts StandIn and runs the
 * launcher activity until it finishes. awaitStarted polls for the next activity the app asked to
 * start, and start builds and sets up that activity from its intent.
 */
package com.tallania.lammamobile

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tallania.lammamobile.ui.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.StandIn
import testing.waitFor

val app get() = RuntimeEnvironment.getApplication()

val prefs get() = app.getSharedPreferences("LaMMA-prefs", Context.MODE_PRIVATE)

/** Opens the app from its launcher activity; returns the splash once it has handed over. */
fun launchSplash(): SplashActivity {
    StandIn.start()
    // Clearing earlier start requests means awaitStarted sees only what the splash starts.
    shadowOf(app).clearNextStartedActivities()
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
    waitFor(30_000) { splash.isFinishing }
    return splash
}

/** Opens the app and returns the screen that the splash started. */
fun launchApp(): Activity {
    launchSplash()
    return start(awaitStarted())
}

/** Waits for the next activity the app starts. */
fun awaitStarted(timeoutMs: Long = 10_000): Intent {
    var intent: Intent? = null
    // Each read of nextStartedActivity consumes one request, so the request is kept in intent at
    // the moment it is found.
    waitFor(timeoutMs) { shadowOf(app).nextStartedActivity.also { intent = it } != null }
    return intent!!
}

@Suppress("UNCHECKED_CAST")
fun start(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
