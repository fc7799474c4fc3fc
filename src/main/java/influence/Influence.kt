package influence

import com.onesignal.influence.domain.OSInfluenceChannel as b_2

/**
 * Open properties, so subclasses may override the id and channel.
 */
open class Influence(
    open val influenceId: String,
    open val channel: b_2
)
