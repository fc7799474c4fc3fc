/*
 * Parses the gridMap array into grid points; the array must be present.
 */
package app.forecast

import org.json.JSONObject

class MapGrid(json: JSONObject) {
    val points = (0 until json.optJSONArray("gridMap").length())
        .map { GridPoint(json.optJSONArray("gridMap").optJSONObject(it)) }
}
