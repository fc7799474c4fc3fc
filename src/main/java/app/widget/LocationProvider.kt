package app.widget

import android.content.Context
import android.location.Location

interface LocationProvider {
    /**
     * Implementations receive the Context on every call instead of holding one.
     */
    fun requestLocation(context: Context): s8.c_2<Location>
}
