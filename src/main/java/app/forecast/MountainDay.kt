/*
 * Wraps one mountain day's period forecasts and keeps the given list as it is.
 */
package app.forecast

/**
 * One day of a mountain zone: one [SectorForecast] per feed entry of that day, in feed order
 * (morning, afternoon, evening), read as [periods].
 */
class MountainDay(forecasts: List<SectorForecast>) {
    val periods: List<SectorForecast> = forecasts
}
