/*
 * Declares a no-argument value source usable as property and function.
 */
package app.core.accessors

import kotlin.reflect.KProperty

interface Supplier<out V> : KProperty<V>, () -> V {
    fun get(): V
}
