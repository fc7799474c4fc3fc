package app.util.names

/** Canonical names of the two target classes. */
object CanonicalNames {
    /**
     * The cast throws during object initialisation if canonicalName is null.
     */
    val firstCanonicalName = Class.forName("kotlin.coroutines.jvm.internal.BaseContinuationImpl").canonicalName as String
    val secondCanonicalName = Class.forName("kotlinx.coroutines.internal.StackTraceRecoveryKt").canonicalName as String
}
