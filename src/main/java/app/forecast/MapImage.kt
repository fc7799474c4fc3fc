/*
 * Describes one map image: its type code, its group and its grid points parsed from JSON.
 */
package app.forecast

import org.json.JSONObject

class MapImage(json: JSONObject) {
    val imageType = json.optString("imageType")
    /**
     * A missing or unknown imageGroup falls back to Sky.
     */
    val group = ImageGroup.values().firstOrNull { it.code == json.optInt("imageGroup") }
        ?: ImageGroup.Sky

    val points = (0 until json.optJSONArray("gridMap").length())
        .map { GridPoint(json.optJSONArray("gridMap").optJSONObject(it)) }

    /**
     * Maps the type code to a time of day, for example M2 gives 11:00; any other code gives an
     * empty string.
     */
    val timeLabel: String
        get() = when (imageType) {
            "M" -> "8:00"
            "M2" -> "11:00"
            "P" -> "14:00"
            "P2" -> "17:00"
            "S" -> "20:00"
            "S2" -> "23:00"
            "N" -> "2:00"
            "N2" -> "5:00"
            else -> ""
        }
}
