package app.core.types

import java.io.Serializable

/**
 * Represents a triad of values
 *
 * Triple exhibits value semantics, i.e. two triples are equal if all three components are equal.
 *
 * @param A type of the first value.
 * @param B type of the second value.
 * @param C type of the third value.
 * @property first First value.
 * @property second Second value.
 * @property third Third value.
 */
public data class Triple<out A, out B, out C>(
    public val first: A,
    public val second: B,
    public val third: C
) : Serializable {

    /**
     * Prints "(1, 2, 3)" rather than the data class default with property names.
     */
    override fun toString(): String = "($first, $second, $third)"
}
