package app.core.accessors

/**
 * A no-argument value source, callable both as a function and through get().
 */
interface Supplier<out V> : KProperty<V>, () -> V {
    fun get(): V
}
