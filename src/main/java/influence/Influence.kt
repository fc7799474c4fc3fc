/*
 * Open base type carrying an influence id and its OneSignal channel.
 */
package influence

import com.onesignal.influence.domain.OSInfluenceChannel

open class Influence(
    open val influenceId: String,
    open val channel: OSInfluenceChannel
)
