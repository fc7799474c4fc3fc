package app.forecast

/**
 * One feed entry of a mountain day: its three altitudes (1000, 1500, 2000 m), read as [sectors].
 */
class SectorForecast(forecasts: List<MountainHourlyForecastByLevel>) {
    val sectors: List<MountainHourlyForecastByLevel> = forecasts
}
