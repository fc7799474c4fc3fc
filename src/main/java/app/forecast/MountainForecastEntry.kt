/*
 * Reads one mountain feed entry from JSON. Its scalar fields are copied as they are, and each
 * nested one-element array becomes a WeatherSymbol, a WarningInfo or one of three AltitudeReading
 * objects.
 */
package app.forecast

import org.json.JSONObject

class MountainForecastEntry (
        json: JSONObject
) {
    val dayId: Int
    val sector: String
    val time: String
    val freezingLevel: String
    val snowLine: String
    val text: String
    val symbol: WeatherSymbol
    val warning: WarningInfo
    val altitude2000: AltitudeReading
    val altitude1500: AltitudeReading
    val altitude1000: AltitudeReading

    init {
        // The get* calls throw JSONException when idday, settore, ora or any listed array is
        // missing. The optString fields fall back to empty strings.
        dayId = json.getInt("idday")
        sector = json.getString("settore")
        time = json.getString("ora")
        freezingLevel = json.optString("zero_termico")
        snowLine = json.optString("quota_neve")
        text = json.optString("testo")
        // Only the first object of each array is used.
        symbol = WeatherSymbol(json.getJSONArray("simbolo").getJSONObject(0))
        warning = WarningInfo(json.getJSONArray("attenzione").getJSONObject(0))
        altitude2000 = AltitudeReading(json.getJSONArray("2000m").getJSONObject(0))
        altitude1500 = AltitudeReading(json.getJSONArray("1500m").getJSONObject(0))
        altitude1000 = AltitudeReading(json.getJSONArray("1000m").getJSONObject(0))
    }
}
