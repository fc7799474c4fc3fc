/*
 * Holds the loaded cities, forecasts, bulletins, feed and per-widget caches; every field starts
 * null or empty until callers assign it.
 */
package app.forecast

import app.widget.CityCache
import java.util.Date

// Single shared holder for the weather data loaded by the app
class WeatherState private constructor() {
  var cities: List<City>? = null
  /**
   * True once any list is assigned, even an empty one.
   */
  val hasCities: Boolean get() = cities != null

  var weekForecasts: Forecasts? = null
  var fifteenDayForecasts: Forecasts? = null
  var mountainForecast: MountainForecast? = null
  var openSeaBulletin: OpenSeaBulletin? = null
  var coastBulletin: MeteoReport? = null
  var forecastBundle: ForecastBundle? = null
  var feed: Feed? = null
  val widgetCaches = mutableMapOf<Int, CityCache>()

  var cityMapping: Pair<CityForecast?, WeatherReport?>? = null
  var cityForecastMapping: Pair<City, CityForecast>? = null
  var alertSnapshot: Triple<String, List<RiskLevel>, Date>? = null

  companion object {
    /**
     * lazy defaults to synchronized mode, so the first access from any thread creates the one
     * shared instance.
     */
    val instance by lazy { WeatherState() }
  }
}
