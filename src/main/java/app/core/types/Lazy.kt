/*
 * Creates a Lazy that runs initializer once, under SynchronizedLazyImpl's lock.
 */
package app.core.types

fun <T> lazy(initializer: () -> T): Lazy<T> {
    return SynchronizedLazyImpl(initializer)
}
