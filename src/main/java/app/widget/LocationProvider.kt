/*
 * Contract for sources that deliver a device location as an Observable.
 */
package app.widget

import android.content.Context
import android.location.Location
import io.reactivex.Observable

interface LocationProvider {
    fun requestLocation(context: Context): Observable<Location>
}
