package app.forecast

class TemperatureSummary(private val points: List<GridPoint>) {
  /**
   * Takes the first point whose code contains "Ha" or "Hz". Gives "-" when there is none.
   */
  val primaryTemp: String by lazy { points
    .firstOrNull { it.point.contains("Ha") || it.point.contains("Hz") }
    ?.image
    ?.formatTemperature()
    ?.plus("°C") ?: "-" }

  /**
   * Gives an empty string when no point matches, not "-".
   */
  val secondaryTemp: String by lazy { points
    .firstOrNull { it.point.contains("Hb") }
    ?.image
    ?.formatTemperature()
    ?.plus("°C")
    .orEmpty() }

  val otherPoints: List<GridPoint> by lazy { points.filter {
    !it.point.contains("Ha") &&
    !it.point.contains("Hz") &&
    !it.point.contains("Hb")
  } }
}
