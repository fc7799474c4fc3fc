package app.widget

import app.forecast.CityForecast
import java.util.Date

class CityCache {

    /**
     * Data and timestamp are set separately; both refresh checks look only at lastUpdated.
     */
    var cachedData: CityForecast? = null
    var lastUpdated: Date? = null

    /** true if never updated or older than 15 minutes */
    fun needsRefresh(): Boolean =
        lastUpdated == null || (Date().time - lastUpdated!!.time) > 15 * 60 * 1000

    /** true if never updated or older than 3 hours */
    fun needsFullRefresh(): Boolean =
        lastUpdated == null || (Date().time - lastUpdated!!.time) > 3 * 60 * 60 * 1000
}
