/*
 * Reports whether an intent carries either of two deep-link extras.
 */
package app.legend

import android.content.Intent

object DeeplinkIntentChecker {

    fun hasDeeplink(intent: Intent): Boolean =
        intent.hasExtra("deeplink_city_url") || intent.hasExtra("deeplink_tuscany")

}
