/*
 * Reads a symbol's image name from JSON, which is empty when the key is absent.
 */
package app.forecast

import org.json.JSONObject

class WeatherSymbol (
        json: JSONObject
) {
    val imageName: String

    init {
        imageName = json.optString("image_name")
    }
}
