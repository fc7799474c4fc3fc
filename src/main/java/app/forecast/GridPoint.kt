/*
 * Reads a point string and an image string from JSON; each is empty when missing.
 */
package app.forecast

import org.json.JSONObject

class GridPoint(json: JSONObject) {
    val point = json.optString("point")
    val image = json.optString("image")
}
