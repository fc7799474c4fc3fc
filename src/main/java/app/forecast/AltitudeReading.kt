/*
 * Reads temperature, wind chill and wind text from a JSON object; optString gives empty strings
 * for absent keys.
 */
package app.forecast

import org.json.JSONObject

class AltitudeReading (
        json: JSONObject
) {
    val temperature: String
    val windChill: String
    val wind: String

    init {
        temperature = json.optString("temp")
        windChill = json.optString("wchill")
        wind = json.optString("vento")
    }
}
