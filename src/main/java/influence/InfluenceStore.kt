/*
 * Declares a storage contract for influence ids and outcome-event parameter records, with calls to
 * save, read, update and delete them.
 */
package influence

import com.onesignal.OneSignalApiResponseHandler
import com.onesignal.influence.domain.OSInfluence
import com.onesignal.outcomes.domain.OSOutcomeEventParams

internal interface InfluenceStore {
    /**
     * Nullable, so an implementation may report no set at all rather than an empty one.
     */
    val influenceIds: Set<String>?
    fun saveIds(
        onesignalId: String?,
        toString: String?
    )

    fun saveInfluence(
        appId: String?,
        notificationId: Int,
        entry: OSOutcomeEventParams?,
        responseHandler: OneSignalApiResponseHandler?
    )

    /**
     * Takes an app id and its current influences and returns the resulting list; any part may be
     * null.
     */
    fun updateInfluences(
        appId: String?,
        currentInfluences: List<OSInfluence?>?
    ): List<OSInfluence?>?

    fun addInfluence(influence: OSOutcomeEventParams?)

    fun saveInfluenceIds(influenceIds: Set<String?>)

    fun getInfluences(): List<OSOutcomeEventParams>

    fun updateInfluence(influence: OSOutcomeEventParams?)

    fun deleteInfluence(influence: OSOutcomeEventParams?)
}
