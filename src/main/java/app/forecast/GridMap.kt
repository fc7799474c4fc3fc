/*
 * Turns the JSON "gridMap" array into a list of grid points, keeping their order.
 */
package app.forecast

import org.json.JSONObject

class GridMap(json: JSONObject) {
  val gridCells = (0 until json.optJSONArray("gridMap").length())
    .map { GridPoint(json.optJSONArray("gridMap").optJSONObject(it)) }
}
