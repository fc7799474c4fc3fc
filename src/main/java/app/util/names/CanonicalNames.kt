package app.util.names

/** Canonical names of the two target classes. */
object CanonicalNames {
    /**
     * The cast throws during object initialisation if canonicalName is null.
     */
    val baseContinuationImplClassName = Class.forName("kotlin.coroutines.jvm.internal.BaseContinuationImpl").canonicalName as String
    val stackTraceRecoveryClassName = Class.forName("kotlinx.coroutines.internal.StackTraceRecoveryKt").canonicalName as String
}
