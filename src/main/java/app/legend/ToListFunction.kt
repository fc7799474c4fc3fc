/*
 * Singleton function object that turns an argument array into a List of the same elements.
 */
package app.legend

internal object ToListFunction : (Array<Any?>) -> List<Any?> {
        override fun invoke(it: Array<Any?>): List<Any?> {
            return it.toList()
        }
    }
