/*
 * Turns a single fused location fix into an RxJava Observable. requestLocation builds an
 * Observable, and each subscription to it calls startLocationUpdates. That method checks the
 * fine-location permission, then asks the fused client for high-accuracy updates, which go to
 * FusedLocationCallback. The callback unregisters itself on the first result and emits that
 * result's last location, or an error if there is none. Failures of the request task also reach
 * the emitter as errors, and the Observable never calls onComplete.
 */
package app.widget

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.tallania.lammamobile.utils.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class FusedLocationProvider : LocationProvider {

    /**
     * Logs success for the request task's success listener, whose result type is Void.
     */
    private object SuccessLogger : Function1<Void?, Unit> {
        private fun logSuccess() = Logger.logDebug(LOCATION_TAG, "Get location success")
        override fun invoke(p1: Void?) = logSuccess()
    }

    private class FusedLocationCallback(
        private val client: FusedLocationProviderClient,
        private val emitter: ObservableEmitter<Location>
    ) : LocationCallback() {
        override fun onLocationResult(res: LocationResult) {
            super.onLocationResult(res)
            Logger.logDebug(LOCATION_TAG, "Get location: Last = ${res.lastLocation}, All = ${res.locations}")
            // Removing updates on the first result makes this a one-shot fix, even though the
            // request asks for updates every 5000 ms, and at most every 500 ms.
            client.removeLocationUpdates(this)
            // Only res.lastLocation is forwarded; a null there turns into a "Location not found"
            // throwable for emitter.onError.
            val location = res.lastLocation
            if (location != null) {
                emitter.onNext(location)
            } else {
                emitter.onError(Throwable("Location not found"))
            }
        }
    }

    @SuppressWarnings("MissingPermission")
    private fun startLocationUpdates(context: Context, emitter: ObservableEmitter<Location>) {
        val fusedClient = LocationServices.getFusedLocationProviderClient(context)
        // Without ACCESS_FINE_LOCATION granted, nothing is requested and the emitter gets an error.
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PERMISSION_GRANTED) {
            val locationRequest = LocationRequest().apply {
                setInterval(5000)
                setFastestInterval(500)
                setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            }
            // Callbacks run on the calling thread's Looper, or on the main Looper when that thread
            // has none.
            fusedClient
                .requestLocationUpdates(locationRequest, FusedLocationCallback(fusedClient, emitter), Looper.myLooper() ?: Looper.getMainLooper())
                .addOnSuccessListener { SuccessLogger(it) }
                .addOnFailureListener {
                    Logger.logDebug(LOCATION_TAG, "Get location failure")
                    emitter.onError(it)
                }
                .addOnCompleteListener { Logger.logDebug(LOCATION_TAG, "Get location completed") }
        } else {
            // This error is emitted synchronously during subscription, and no request reaches the
            // client.
            emitter.onError(Throwable("Location permission not granted"))
        }
    }

    @SuppressLint("MissingPermission")
    override fun requestLocation(context: Context): Observable<Location> =
        Observable.create { startLocationUpdates(context, it) }

    companion object {
        private const val LOCATION_TAG = "WeatherWidget - Location"
    }
}
