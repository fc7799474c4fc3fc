/*
 * Wraps one day's forecast read from JSON.
 */
package app.forecast

import com.tallania.lammamobile.utils.getJsonArrayOrNull
import org.json.JSONObject

class DailyForecast(json: JSONObject) {
    /**
     * A non-empty forecast array gives its first entry, dated by time_ms; otherwise the object
     * itself is used, dated 0, if map isn't null.
     */
    val forecast: DayForecast? = json.getJsonArrayOrNull("forecast")?.run {
        if (length() > 0) this else null
    }?.run { DayForecast(optJSONObject(0), json.optLong("time_ms")) }
        ?: if (!json.isNull("map")) DayForecast(json, 0) else null
}
