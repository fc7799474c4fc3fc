/*
 * Turns a feed JSON object into a MountainForecast. The "dati" object supplies a timestamp, a
 * "situazione" text and the "previsione" array of entries. Entries are grouped first by sector,
 * then by day id within each sector, both in order of first appearance. Every entry becomes a
 * SectorForecast of three altitude levels, and the day's first non-blank text and the "situazione"
 * text are passed down into each level.
 */
package app.forecast

import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

object MountainForecastParser {
  fun parseForecast(json: JSONObject): MountainForecast {
    val datiJson = json.getJSONObject("dati")
    // optLong yields 0 when "time_ms" is missing, giving the epoch Date.
    val date = Date(datiJson.optLong("time_ms"))
    val forecastDaysJsonArray = datiJson.getJSONArray("previsione")
    val forecastZones = parseZones(forecastDaysJsonArray, datiJson)

    return MountainForecast(date, forecastZones)
  }

  private fun parseZones(
    forecastDaysJsonArray: JSONArray,
    datiJson: JSONObject
  ): List<MountainForecastByZone> {
    val globalDescription = datiJson.optString("situazione")

    // optJSONObject returns null for items that are not objects, so mapNotNull drops them instead
    // of failing.
    val forecastDays = (0 until forecastDaysJsonArray.length())
      .mapNotNull(forecastDaysJsonArray::optJSONObject)
      .map { json -> MountainForecastEntry(json) }

    // distinct keeps first occurrences, so sectors A, B, A, C yield zones A, B, C, each collecting
    // all of its entries.
    return forecastDays
      .map { it.sector }
      .distinct()
      .map { sector ->
        val days = forecastDays.filter { it.sector == sector }
        val dayForecasts = days
          .map { it.dayId }
          .distinct()
          .map {
            val daysAtGivenHour = days.filter { forecast ->
              forecast.dayId == it
            }

            // For entry texts "", "x", "y" the description is "x". It fills levels whose own text
            // is blank, and if every text is blank it is "".
            val description = daysAtGivenHour
              .map { forecast ->
                forecast.text
              }
              .firstOrNull { forecast ->
                forecast.isNotBlank()
              } ?: ""

            val sectorForecasts = daysAtGivenHour
              .map { entry ->
                SectorForecast(
                  forecasts = entry.levels(description, globalDescription)
                )
              }

            MountainDay(forecasts = sectorForecasts)
          }

        MountainForecastByZone(
          name = sector,
          dailyForecasts = dayForecasts
        )
      }
  }

  /**
   * Always yields three levels: index 0, 1 and 2 pick the 1000, 1500 and 2000 readings and labels,
   * while every other field comes from the entry itself.
   */
  private fun MountainForecastEntry.levels(
    defaultDescription: String?,
    globalDescription: String
  ) = (0 until 3).map { levelIndex ->
    val levelData: AltitudeReading = when (levelIndex) {
      0 -> altitude1000
      1 -> altitude1500
      else -> altitude2000
    }

    // Wind passes through formatWind, so "2 N" becomes "Debole  N", and an unknown code such as
    // "9N" leaves a leading space, giving " N".
    val mountainHourlyForecastByLevel = MountainHourlyForecastByLevel(
      level = when (levelIndex) {
        0 -> "1000"
        1 -> "1500"
        else -> "2000"
      },
      image = symbol.imageName,
      description = text.ifBlank { defaultDescription },
      avalanche = warning.avalanche,
      avalancheIndex = null,
      visibility = warning.visibility,
      cold = warning.cold,
      thunderstorms = warning.thunderstorms,
      zeroLevel = freezingLevel,
      snowLevel = snowLine,
      snowHeight = globalDescription,
      wind = formatWind(levelData.wind),
      windChill = levelData.windChill,
      temperature = levelData.temperature,
      // Non-blank icons other than "meno.png" are replaced by the app's own icon names
      warnings = listOf(
        warning.icon,
        warning.coldIcon.let { icon ->
          if (icon.isBlank() || icon == "meno.png") icon else "freddo_m"
        },
        warning.stormIcon.let { icon ->
          if (icon.isBlank() || icon == "meno.png") icon else "temporale_m"
        },
        warning.fogIcon.let { icon ->
          if (icon.isBlank() || icon == "meno.png") icon else "nebbia_m"
        }
      ).filter { it.isNotBlank() }
    )
    mountainHourlyForecastByLevel
  }

  // The first character encodes the wind strength, the rest is appended as is
  private fun formatWind(wind: String) = when (wind.take(1)) {
    "1" -> "Assente"
    "2" -> "Debole"
    "3" -> "Moderato"
    "4" -> "Forte"
    else -> ""
  }.let { "$it ${wind.drop(1)}" }
}
