/*
 * Wraps one period's forecasts by altitude and keeps the given list as it is.
 */
package app.forecast

/**
 * One feed entry of a mountain day: its three altitudes (1000, 1500, 2000 m), read as [levels].
 */
class SectorForecast(forecasts: List<MountainHourlyForecastByLevel>) {
    val levels: List<MountainHourlyForecastByLevel> = forecasts
}
