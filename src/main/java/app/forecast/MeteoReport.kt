/*
 * Parses one report: its timestamp, one GridMap shared by every area, and one MeteoArea per entry
 * of the "area" array.
 */
package app.forecast

import org.json.JSONObject
import java.util.Date

class MeteoReport(json: JSONObject) {

    private val name: String = json.optString("name")
    /**
     * A missing time_ms gives 0, the epoch.
     */
    private val time: Date = Date(json.optLong("time_ms"))
    private val images: GridMap =
        GridMap(json.optJSONObject("MeteoImages"))
    private val areas = (0 until json
        .optJSONArray("area").length()
    ).map { MeteoArea(json
        .optJSONArray("area").optJSONObject(it), images) }

    fun getAreas() = areas

    fun getTime() = time

}
