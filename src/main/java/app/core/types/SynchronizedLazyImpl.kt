/*
 * Computes a value on its first read and caches it. A volatile field serves later reads without
 * locking, and a lock guards the first computation.
 */
package app.core.types

import java.io.Serializable

internal class SynchronizedLazyImpl<T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer

    @Volatile
    private var _value: Any? = UNINITIALIZED_VALUE

    /**
     * With no lock given, the instance synchronizes on itself.
     */
    private val lock: Any = lock ?: this

    override val value: T
        get() {
            val current = _value
            if (current !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return current as T
            }
            // double-checked initialization under the lock
            return synchronized(lock) {
                // Re-reading under the lock stops a second thread from running the initializer
                // after the first has finished.
                val locked = _value
                if (locked !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST")
                    locked as T
                } else {
                    // If the initializer throws, _value stays unset and the next read tries again.
                    val created = initializer!!.invoke()
                    _value = created
                    // This only runs after _value is set, so the dropped initializer is never
                    // needed again.
                    initializer = null
                    created
                }
            }
        }

    override fun isInitialized(): Boolean {
        return _value !== UNINITIALIZED_VALUE
    }

    override fun toString(): String {
        return if (isInitialized()) value.toString() else "Lazy value not initialized yet."
    }
}
