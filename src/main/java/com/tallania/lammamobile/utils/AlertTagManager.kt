/*
 * Stores the user's minimum alert level in the "LaMMA-prefs" shared preferences and mirrors it to
 * OneSignal as push tags, together with the first favourite city. setMinimumAlertLevel saves the
 * level and then calls syncTags, so the tags are refreshed after every change. syncTags reads the
 * stored level back, sends the level and the city tag, and then deletes the remaining numbered
 * city tags.
 */
package com.tallania.lammamobile.utils

import android.content.Context
import com.onesignal.OneSignal
import app.forecast.FavoriteItem
import org.json.JSONObject

object AlertTagManager {
    private fun getMinimumAlertLevel(context: Context): Int {
        val settings = context.getSharedPreferences("LaMMA-prefs", Context.MODE_PRIVATE)
        // Returns 2 when no level has ever been saved.
        return settings.getInt("minimumAlertLevel", 2)
    }

    /**
     * Any stored value other than 1, 2 or 3, such as 0, is shown as no notifications.
     */
    fun getMinimumAlertLevelLabel(context: Context) =
        when (getMinimumAlertLevel(context)) {
            1 -> "Giallo"
            2 -> "Arancione"
            3 -> "Rosso"
            else -> "Nessuna notifica"
        }

    fun setMinimumAlertLevel(context: Context, alertLevel: Int) {
        val settings = context.getSharedPreferences("LaMMA-prefs", Context.MODE_PRIVATE)
        settings.edit().putInt("minimumAlertLevel", alertLevel).apply()
        syncTags(context)
    }

    fun syncTags(context: Context) {
        // Add tags
        val tags = JSONObject()
        tags.put("min_alert_level", getMinimumAlertLevel(context))
        // Counts the city tags written; it ends at 0 or 1 and decides where deletion starts.
        var i = 0
        // Only the first favourite city gets an alert tag
        FavoriteItem.loadFavorites(context).filter { it.type == FavoriteItem.FavoriteType.City }
            .take(1)
            .forEach {
                // The city value is the text after the last slash of the deeplink, so a deeplink
                // ending in "/abc" tags abc, and one ending in a slash yields an empty string.
                it.deeplink.split("/").lastOrNull()?.let { city ->
                    tags.put("alert_city_${++i}", city)
                }
            }
        Logger.logDebug(this.javaClass.simpleName, "Add tags: $tags")
        OneSignal.sendTags(tags)

        // Delete tags
        val obsolete = (i + 1 until 50).map { "alert_city_$it" }
        Logger.logDebug(this.javaClass.simpleName, "Delete tags: $obsolete")
        OneSignal.deleteTags(obsolete)
    }
}
