/*
 * Reads a day's id and its description text from a JSON object.
 */
package app.forecast

import org.json.JSONObject

class DayDescription(json: JSONObject) {
  val dayId = json.optInt("idday")
  val text = json.optString("text")
}
