package app.widget

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.tallania.lammamobile.utils.Logger
import s8.d_2

class FusedLocationProvider : LocationProvider {

    /**
     * A single shared instance serves every request; the argument is ignored.
     */
    private object SuccessLogger : Function1<Void?, Unit> {
        private fun logSuccess() = Logger.logDebug(LOCATION_TAG, "Get location success")
        override fun invoke(p1: Void?) = logSuccess()
    }

    private class FusedLocationCallback(
        private val client: k4.b_2,
        private val emitter: d_2<Location>
    ) : k4.e_2() {
        override fun b(res: LocationResult) {
            super.b(res)
            Logger.logDebug(LOCATION_TAG, "Get location: Last = ${res.h()}, All = ${res.D()}")
            client.c(this)
            // Only res.h() is forwarded; a null there turns into a "Location not found" throwable
            // for emitter.b.
            val location = res.h()
            if (location != null) {
                emitter.a(location)
            } else {
                emitter.b(Throwable("Location not found"))
            }
        }
    }

    /**
     * The permission check inside this method is the only guard before the request.
     */
    @SuppressWarnings("MissingPermission")
    private fun startLocationUpdates(context: Context, emitter: d_2<Location>) {
        val fusedClient = k4.g_2.b(context)
        // Without ACCESS_FINE_LOCATION granted, nothing is requested and this method never touches
        // the emitter.
        if (androidx.core.content.a_2.a(context, ACCESS_FINE_LOCATION) == PERMISSION_GRANTED) {
            val locationRequest = LocationRequest().apply {
                Q(5000)
                P(500)
                S(100)
            }
            fusedClient
                .b(locationRequest, FusedLocationCallback(fusedClient, emitter), Looper.myLooper() ?: Looper.getMainLooper())
                .g { SuccessLogger(it) }
                .e {
                    Logger.logDebug(LOCATION_TAG, "Get location failure")
                    // A failed request passes its exception to the emitter unchanged.
                    emitter.b(it)
                }
                .c { Logger.logDebug(LOCATION_TAG, "Get location completed") }
        }
    }

    @SuppressLint("MissingPermission")
    override fun requestLocation(context: Context): s8.c_2<Location> =
        s8.c_2.b { startLocationUpdates(context, it) }

    companion object {
        private const val LOCATION_TAG = "WeatherWidget - Location"
    }
}
