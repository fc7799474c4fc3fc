package app.core.accessors

import kotlin.reflect.KProperty

/** Value source keyed by a single argument. */
interface Lookup<T, V> : KProperty<V>, (T) -> V {
    /**
     * An explicit keyed read alongside the invoke(T) inherited from the function type.
     */
    fun get(input: T): V

    /** Accessor of this lookup. */
    val inner: LookupSource<T, V>

    /** Accessor type returned by [inner]. */
    interface LookupSource<T, V> : Source<V>, (T) -> V
}
