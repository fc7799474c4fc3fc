/*
 * Attaches one throwable to another as suppressed. Throwable.addSuppressed throws
 * IllegalArgumentException when asked to suppress itself, which the check avoids.
 */
package app.core.types

/**
 * Adding a throwable to itself is skipped; identity (!==), not equals, decides this.
 */
fun addSuppressed(e: Throwable, exception: Throwable) {
    if (e !== exception) {
        e.addSuppressed(exception)
    }
}
