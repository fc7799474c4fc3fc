package app.legend

/**
 * Where a marker stands on a map, and how big it is, all as fractions of the map's size: x from the
 * left edge, y from the top edge, size of the map's width.
 */
data class ColorSpec(val x: Float, val y: Float, val size: Float)
