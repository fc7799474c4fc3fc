/*
 * Builds a forecast zone from one JSON object: its name text, run URL and image pattern, plus
 * areas and fields from the keyed objects "aree" and "campi". Each list is ordered by where the
 * entry's name appears in a LegendCatalog list picked from the display name. Names not in that
 * list are ranked 1000 and so placed last.
 */
package app.forecast

import app.legend.LegendCatalog
import com.tallania.lammamobile.utils.getToday
import org.json.JSONObject
import java.util.Date

class Zone(
        val zoneName: String?,
        json: JSONObject
) {
    val displayName: String
    val lastRunUrl: String
    var updateDate: Date
    val imagePattern: String
    val areas: List<StringPair>
    val fields: List<Field>

    init {
        updateDate = getToday()
        displayName = json.optString("nome")
        lastRunUrl = json.optString("lastRunUrl")
        imagePattern = json.optString("imagePattern")
        // Requires "aree" to be present, and pairs each key with its name. For example, a name at
        // regions index 2 sorts before an unlisted one, and sortedBy keeps ties in key order.
        areas = json
                .optJSONObject("aree")
                .keys()
                .asSequence()
                .map { StringPair(it, json.optJSONObject("aree").optJSONObject(it).optString("name")) }
                .toList()
                .sortedBy { (if (displayName=="Vento e mare") LegendCatalog.seaAreas else if (displayName=="Vento e mare HR") LegendCatalog.marineAreas else LegendCatalog.regions).indexOf(it.second).let { if (it == -1) 1000 else it } }
        // Fields are sorted the same way, by name, and both wind-and-sea zones use
        // mainParameters. A field's start is null when "inizio" is absent.
        fields = json
                .optJSONObject("campi")
                .keys()
                .asSequence()
                .map { Field(it, json.optJSONObject("campi").optJSONObject(it).optString("name"), json.optJSONObject("campi").optJSONObject(it).optString("campionamento"), json.optJSONObject("campi").optJSONObject(it).let { if (it.has("inizio")) it.getInt("inizio") else null }) }
                .toList()
                .sortedBy { (if (displayName=="Vento e mare") LegendCatalog.mainParameters else if (displayName=="Vento e mare HR") LegendCatalog.mainParameters else LegendCatalog.detailedParameters).indexOf(it.displayName).let { if (it == -1) 1000 else it } }
    }
}
