package app.util.names

import app.targets.FirstTarget
import app.targets.SecondTarget

/** Canonical names of the two target classes. */
object CanonicalNames {
    /**
     * The cast throws during object initialisation if canonicalName is null.
     */
    val firstCanonicalName = FirstTarget::class.java.canonicalName as String
    val secondCanonicalName = SecondTarget::class.java.canonicalName as String
}
