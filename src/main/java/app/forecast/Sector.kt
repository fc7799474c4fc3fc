/*
 * Parses a named sector into one DayDescription per entry of its previsione array.
 */
package app.forecast

import org.json.JSONObject

class Sector(json: JSONObject) {
    val name = json.optString("name")
    val forecasts = (0 until json.optJSONArray("previsione").length())
        .map { DayDescription(json.optJSONArray("previsione").optJSONObject(it)) }
}
