/*
 * Map image groups, keyed by the integer code that MapImage matches against.
 */
package app.forecast

enum class ImageGroup(val code: Int) {
    Sky(1),
    WindSea(2)
}
