/*
 * Groups the per-zone mountain forecasts under one update date.
 */
package app.forecast

import java.util.Date

data class MountainForecast(
        val updateDate: Date,
        val zones: List<MountainForecastByZone>
)
