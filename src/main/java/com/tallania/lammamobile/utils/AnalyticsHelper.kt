/*
 * Sends screen names to Firebase Analytics as events through a single lazily created shared
 * instance. Until initialize supplies a context, trackScreen only writes the debug log.
 */
package com.tallania.lammamobile.utils

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import common.ScreenTracker

class AnalyticsHelper : ScreenTracker {
    private var analytics: FirebaseAnalytics? = null
    override fun trackScreen(screen: String) {
        Logger.logDebug("AnalyticsHelper", "trackScreen = $screen")
        analytics?.logEvent(screen, null)
    }

    fun initialize(context: Context) {
        analytics = FirebaseAnalytics.getInstance(context)
    }

    companion object {
        val instance: AnalyticsHelper by lazy { AnalyticsHelper() }
    }
}
