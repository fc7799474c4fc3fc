/*
 * Holds one day's sky, wind, temperature and sea texts and its map images, with the date supplied
 * by the caller.
 */
package app.forecast

import org.json.JSONObject

class DayForecast(json: JSONObject, val date: Long) {
    val dayId = json.optInt("idDay")
    val skyText = json.optString("skyText")
    val windText = json.optString("windText")
    val tempText = json.optString("tempText")
    val seaText = json.optString("seaText")
    /**
     * The map array must be present; each entry becomes a MapImage, in order.
     */
    val maps = (0 until json.optJSONArray("map").length())
        .map {
            MapImage(json.optJSONArray("map").optJSONObject(it))
        }
}
