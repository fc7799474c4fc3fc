/*
 * Parses an open-sea bulletin: its time, situation text, map images and areas sorted by name.
 */
package app.forecast

import org.json.JSONObject
import java.util.Date

class OpenSeaBulletin(json: JSONObject) {
    private val name = json.optString("name")
    val time = Date(json.optLong("time_ms"))
    val situation = json.optString("situazione")
    val meteoImages = MapGrid(json.optJSONObject("MeteoImages"))
    /**
     * Expects an "area" array in the JSON. Areas are ordered by name, and a null Area sorts first.
     */
    val areas = (0 until json.optJSONArray("area").length())
        .map { Area(json.optJSONArray("area").optJSONObject(it)) }
        .sortedWith(AreaComparator())

    class AreaComparator() : Comparator<Area> {
        // compareValues puts null names before all others. Example: names null, "B" and "A" sort
        // as null, "A", "B".
        override fun compare(o1: Area?, o2: Area?) = compareValues(o1?.name, o2?.name)
    }
}
