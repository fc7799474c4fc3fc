package app.core.types

import java.io.Serializable

/**
 * Represents a generic pair of two values.
 *
 * Pair exhibits value semantics, i.e. two pairs are equal if both components are equal.
 *
 * @param A type of the first value.
 * @param B type of the second value.
 * @property first First value.
 * @property second Second value.
 * @constructor Creates a new instance of Pair.
 */
public data class Pair<out A, out B>(
    public val first: A,
    public val second: B
) : Serializable {

    /**
     * Prints "(1, 2)" rather than the data class default "Pair(first=1, second=2)".
     */
    override fun toString(): String = "($first, $second)"
}
