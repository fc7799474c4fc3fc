/*
 * Builds an area from JSON, choosing a north or south code from its name, and parses each settore
 * entry into a Sector.
 */
package app.forecast

import org.json.JSONObject

class Area(json: JSONObject) {
    val name = json.optString("name")
    val macroArea = if (name == "elba_nord") "N" else "S"
    val code = if (macroArea == "N") "elbanord" else "elbasud"
    val sectors = (0 until json.optJSONArray("settore").length())
        .map { Sector(json.optJSONArray("settore").optJSONObject(it)) }
}
