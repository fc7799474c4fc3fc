/*
 * One shared instance, created lazily through instance, carries the start time from setup to log,
 * so both calls must reach that same object. setup must run first: until it does, startedAt is 0
 * and the logged figure is the whole time since boot.
 */
package picker

import android.content.Context
import android.os.SystemClock
import com.tallania.lammamobile.utils.Logger

/**
 * Times the loading of the day that a tapped alert notification asks for: [setup] marks the start
 * of the load, [log] writes how long it took.
 */
class AlertDayLoadTimer private constructor() {
    private var appName: String? = null
    private var startedAt = 0L

    fun setup(context: Context) {
        appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        startedAt = SystemClock.elapsedRealtime()
    }

    fun log() {
        Logger.logDebug("AlertDayLoadTimer", "$appName: alert day loaded in ${SystemClock.elapsedRealtime() - startedAt} ms")
    }

    companion object {
        val instance by lazy { AlertDayLoadTimer() }
    }
}
