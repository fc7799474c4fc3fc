package app.core.types

/**
 * Marks a [SynchronizedLazyImpl] whose value has not been computed yet; compared by identity.
 */
internal object UNINITIALIZED_VALUE
