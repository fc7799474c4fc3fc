/*
 * Builds Crashlytics ProcessDetails records, either from values the caller supplies or from the
 * ActivityManager's list of running processes. getAppProcesses keeps only the entries that share
 * this app's uid, and it marks an entry as default when its name equals
 * applicationInfo.processName. getCurrentProcess looks in that list for the entry with the current
 * pid. When no entry matches, it builds a record from the pid and the name the platform reports.
 */
package app.diagnostics

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.ProcessDetails

object ProcessInfoProvider {

    fun forProcess(processName: String, pid: Int, importance: Int): ProcessDetails =
        buildProcessInfo(processName, pid, importance, isDefaultProcess = false)

    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false,
    ): ProcessDetails =
        ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isDefaultProcess)
            .build()

    fun getAppProcesses(context: Context): List<ProcessDetails> {
        val myUid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName
        // If the service is missing or is not an ActivityManager, am is null, orEmpty turns that
        // into an empty list, and the method returns no processes.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return am?.runningAppProcesses.orEmpty()
            .filterNotNull()
            .filter { it.uid == myUid }
            .map {
                ProcessDetails.builder()
                    .setProcessName(it.processName)
                    .setPid(it.pid)
                    .setImportance(it.importance)
                    .setDefaultProcess(it.processName == defaultProcessName)
                    .build()
            }
    }

    fun getCurrentProcess(context: Context): ProcessDetails {
        val pid = android.os.Process.myPid()
        // The fallback record keeps the default importance of 0 and isDefaultProcess false.
        return getAppProcesses(context).firstOrNull { it.pid == pid }
            ?: buildProcessInfo(getProcessName(), pid = pid)
    }

    private fun getProcessName(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            android.os.Process.myProcessName()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName() ?: ""
        } else {
            ""
        }
}
