/*
 * Holds whether a placeholder is shown and whether it animates.
 */
package app.forecast

data class PlaceholderMode(val show: Boolean, val animating: Boolean)
