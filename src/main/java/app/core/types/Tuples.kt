package app.core.types

/**
 * Converts this value to a pair with the specified [that] value.
 *
 * @returns The new pair of values.
 */
public infix fun <A, B> A.to(that: B): Pair<A, B> = Pair(this, that)
