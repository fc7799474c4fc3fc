/*
 * Flattens one warning object into four optional texts and four icon names, all read once at
 * construction.
 */
package app.forecast

import com.tallania.lammamobile.utils.getStringOrNull
import org.json.JSONObject

/**
 * The first "attenzione" object of a mountain feed entry. The warning texts are null when absent;
 * the icon names (e.g. "valanga_2.png", "meno.png") are empty when absent.
 */
class WarningInfo(json: JSONObject) {
    val avalanche: String? = json.getStringOrNull("valanghe")
    val visibility: String? = json.getStringOrNull("visibilita")
    val cold: String? = json.getStringOrNull("freddo")
    val thunderstorms: String? = json.getStringOrNull("temporali")
    /**
     * Icon fields are never null, so callers can test them with isEmpty and need no null check.
     */
    val icon: String = json.optString("icona_valanghe")
    val coldIcon: String = json.optString("icona_freddo")
    val stormIcon: String = json.optString("icona_temporali")
    val fogIcon: String = json.optString("icona_nebbia")
}
