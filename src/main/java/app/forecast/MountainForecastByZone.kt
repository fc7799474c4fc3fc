package app.forecast

/**
 * One sector from the feed, with one MountainDay per distinct day id in the order they first
 * appear.
 */
data class MountainForecastByZone(val name: String, val dailyForecasts: List<MountainDay>)
