/*
 * Keeps one tracker per Application that checks the fine-location permission on every activity
 * resume and, while it is granted, takes fused location updates on the main looper. A permission
 * change after the first check, or a move of at least a kilometre, calls every listener's
 * onUpdateStarted and then every listener's onUpdateFinished. The tracker registers itself for
 * activity lifecycle callbacks in start, so it only sees permission changes once start has run.
 * getInstance runs start on demand.
 */
package app.legend

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * Follows the location permission and the device location for the whole app, and tells its
 * listeners when either changes, so screens can refresh their data. Started by MainApplication.
 */
class GpsTracker private constructor(private val app: Application) : Application.ActivityLifecycleCallbacks {

    interface ForecastListener {
        fun onUpdateStarted()
        fun onUpdateFinished()
    }

    private val listeners = LinkedHashSet<ForecastListener>()
    private val client = LocationServices.getFusedLocationProviderClient(app)
    private var permissionGranted: Boolean? = null
    private var lastLocation: Location? = null

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            val location = result.lastLocation ?: return
            // A move shorter than a kilometre is not a new place
            if (lastLocation?.let { it.distanceTo(location) < 1000 } == true) return
            // The first location always passes the check above, because with no last location the
            // let gives null, not true.
            lastLocation = location
            notifyListeners()
        }
    }

    fun addListener(listener: ForecastListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ForecastListener) {
        listeners.remove(listener)
    }

    private fun notifyListeners() {
        // Each pass walks a copy of the set, so a listener may add or remove listeners from inside
        // its callback. Every listener gets onUpdateStarted before any of them gets
        // onUpdateFinished.
        listeners.toList().forEach { it.onUpdateStarted() }
        listeners.toList().forEach { it.onUpdateFinished() }
    }

    // The permission can change in the system dialog or in the system settings: both resume an activity.
    override fun onActivityResumed(activity: Activity) {
        val granted = ContextCompat.checkSelfPermission(app, ACCESS_FINE_LOCATION) == PERMISSION_GRANTED
        if (granted == permissionGranted) return
        // On the first check permissionGranted is still null, so the state is recorded and updates
        // start or stop, but no listener is told.
        val changed = permissionGranted != null
        permissionGranted = granted
        if (granted) {
            // Updates come every 15 minutes (900,000 ms). The callback runs on the main looper, so
            // listeners are called on the main thread.
            client.requestLocationUpdates(LocationRequest().setInterval(UPDATE_INTERVAL), locationCallback, Looper.getMainLooper())
        } else {
            client.removeLocationUpdates(locationCallback)
        }
        if (changed) notifyListeners()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private const val UPDATE_INTERVAL = 15 * 60 * 1000L
        private var instance: GpsTracker? = null

        fun start(app: Application) {
            // A different Application object gets a new tracker registered with it; the same one
            // keeps the tracker it has.
            if (instance?.app !== app) {
                instance = GpsTracker(app).also { app.registerActivityLifecycleCallbacks(it) }
            }
        }

        fun getInstance(context: Context?): GpsTracker {
            // The context is used only when no tracker exists yet; it must then be non-null and
            // its application context must be an Application.
            if (instance == null) start(context!!.applicationContext as Application)
            return instance!!
        }
    }
}
