/*
 * Reads one city's title, capital flag, url and coordinates from a JSON object.
 */
package app.forecast

import org.json.JSONObject

class City(json: JSONObject) {
  val title = json.optString("title")
  val isCapital = json.optBoolean("capoluogo")
  val url = json.optString("url")
  val lat = json.optDouble("lat")
  val lon = json.optDouble("lon")
}
