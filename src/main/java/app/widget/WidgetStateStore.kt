/*
 * Stores, reads and removes the city chosen for each app widget id.
 */
package app.widget

import android.content.Context

interface WidgetStateStore {
    fun saveCity(context: Context, appWidgetId: Int, city: String)

    fun loadCity(context: Context, appWidgetId: Int): String

    fun deleteCity(context: Context, appWidgetId: Int)
}
