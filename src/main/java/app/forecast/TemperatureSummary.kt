package app.forecast

import ka.q

internal class TemperatureSummary(private val points: List<GridPoint>) {
  /**
   * Takes the first point that passes q for "Ha" or "Hz". Gives "-" when there is none.
   */
  val primaryTemp: String by lazy { points
    .firstOrNull { it.point.q("Ha") || it.point.q("Hz") }
    ?.image
    ?.formatTemperature()
    ?.plus("°C") ?: "-" }

  /**
   * Gives an empty string when no point matches, not "-".
   */
  val secondaryTemp: String by lazy { points
    .firstOrNull { it.point.q("Hb") }
    ?.image
    ?.formatTemperature()
    ?.plus("°C")
    .orEmpty() }

  val otherPoints: List<GridPoint> by lazy { points.filter {
    !it.point.q("Ha") &&
    !it.point.q("Hz") &&
    !it.point.q("Hb")
  } }
}
