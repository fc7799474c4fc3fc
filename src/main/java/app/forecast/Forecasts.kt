/*
 * Holds an ordered list of daily forecasts and adds no logic.
 */
package app.forecast

class Forecasts(val dailyForecasts: List<DailyForecast>) {
}
