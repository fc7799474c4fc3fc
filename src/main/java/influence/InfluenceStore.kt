package influence

import com.onesignal.OneSignalApiResponseHandler as e4_2
import com.onesignal.influence.domain.OSInfluence as a_2
import com.onesignal.outcomes.domain.OSOutcomeEventParams as b_2

/**
 * Every parameter is nullable, so implementations must accept null ids, entries and lists.
 */
internal interface InfluenceStore {
    val influenceIds: Set<String>?
    fun saveIds(
        onesignalId: String?,
        toString: String?
    )

    fun saveInfluence(
        appId: String?,
        notificationId: Int,
        entry: b_2?,
        influenceType: e4_2?
    )

    fun updateInfluences(
        appId: String?,
        currentInfluences: List<a_2?>?
    ): List<a_2?>?

    fun addInfluence(influence: b_2?)

    fun saveInfluenceIds(influenceIds: Set<String?>)

    fun getInfluences(): List<b_2>

    fun updateInfluence(influence: b_2?)

    fun deleteInfluence(influence: b_2?)
}
