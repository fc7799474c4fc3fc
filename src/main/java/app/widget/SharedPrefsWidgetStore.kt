/*
 * Keeps each widget's chosen city in its own SharedPreferences file, named by a prefix plus the
 * appWidgetId, under the key city.
 */
package app.widget

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsWidgetStore : WidgetStateStore {

    private fun getPrefs(context: Context, appWidgetId: Int): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_SELECTED_CITY_PREFIX + appWidgetId, Context.MODE_PRIVATE)

    override fun saveCity(context: Context, appWidgetId: Int, city: String) {
        // apply() writes to disk in the background, but loadCity sees the new value at once.
        getPrefs(context, appWidgetId).edit().putString(WIDGET_PREFERENCE_CITY, city).apply()
    }

    /**
     * Returns the literal "IWidgetStateManager.UNDEFINED" when no city is saved.
     */
    override fun loadCity(context: Context, appWidgetId: Int): String =
        getPrefs(context, appWidgetId).getString(WIDGET_PREFERENCE_CITY, "IWidgetStateManager.UNDEFINED")
            ?: "IWidgetStateManager.UNDEFINED"

    override fun deleteCity(context: Context, appWidgetId: Int) {
        // Only the key is removed; the per-widget preferences file remains.
        getPrefs(context, appWidgetId).edit().remove(WIDGET_PREFERENCE_CITY).apply()
    }

    companion object {
        private const val PREFERENCES_SELECTED_CITY_PREFIX = "lamma_widget_"
        private const val WIDGET_PREFERENCE_CITY = "city"
    }
}
