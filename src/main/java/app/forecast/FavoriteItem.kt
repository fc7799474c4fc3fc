/*
 * Keeps the user's favorites as a JSON array in shared preferences and tracks which one is home.
 * Each store call reloads the full list, changes it, and writes it back whole through saveAll,
 * which also resyncs alert tags. Entries are matched by deeplink, not by object identity. The
 * first favorite added becomes home, and removing the home entry promotes the first one that
 * remains.
 */
package app.forecast

import android.content.Context
import android.text.TextUtils
import com.tallania.lammamobile.utils.AlertTagManager
import org.json.JSONArray
import org.json.JSONObject

class FavoriteItem(
    val type: FavoriteType,
    val title: String,
    val subTitle: String?,
    val deeplink: String,
    var home: Boolean = false
) {
    enum class FavoriteType {
        City,
        Sea,
        Beach,
        Mountain,
        Model,
        Observation
    }

    companion object FavoriteStore {
        /**
         * valueOf throws if the stored type is missing or unknown; a missing subTitle reads back
         * as an empty string rather than null.
         */
        private fun parseFavorite(obj: JSONObject): FavoriteItem {
            return FavoriteItem(
                FavoriteItem.FavoriteType.valueOf(obj.optString("type")),
                obj.optString("title"),
                obj.optString("subTitle"),
                obj.optString("deeplink"),
                obj.optBoolean("home")
            )
        }

        /**
         * Overwrites the whole stored array, so callers must pass the complete list; tag sync runs
         * after every save.
         */
        private fun saveAll(context: Context, list: List<FavoriteItem>) {
            val prefs = context.getSharedPreferences("LaMMA-prefs", Context.MODE_PRIVATE)
            val json = JSONArray()
            list.forEachIndexed { i, favoriteItem ->
                json.put(i, favoriteItem.toJson())
            }
            // apply writes to disk later, but the in-memory preferences change at once, so a
            // following loadFavorites sees the new list.
            prefs.edit().putString("favorites", json.toString()).apply()
            AlertTagManager.syncTags(context)
        }

        fun loadFavorites(context: Context): List<FavoriteItem> {
            val prefs = context.getSharedPreferences("LaMMA-prefs", Context.MODE_PRIVATE)
            // The empty default means nothing has been saved yet, which gives an empty list.
            val json = prefs.getString("favorites", "")
            val list = ArrayList<FavoriteItem>()
            if (!TextUtils.isEmpty(json)) {
                val jsonArr = JSONArray(json)
                list.addAll((0 until jsonArr.length()).map {
                    parseFavorite(jsonArr.optJSONObject(it))
                })
            }
            return list
        }

        fun findHome(context: Context): FavoriteItem? {
            return loadFavorites(context).find { it.home }
        }

        fun containsDeeplink(context: Context, deeplink: String): Boolean {
            return loadFavorites(context).any { it.deeplink == deeplink }
        }

        fun addFavorite(context: Context, favorite: FavoriteItem) {
            val list = loadFavorites(context).toMutableList()
            list.add(favorite)
            // Only the first favorite ever added becomes home; later additions leave the home
            // flags unchanged.
            if (list.size == 1) {
                list.first().home = true
            }
            saveAll(context, list)
        }

        fun updateHome(context: Context, favorite: FavoriteItem) {
            val list = loadFavorites(context).toMutableList()
            // Marks every entry with a matching deeplink as home and clears all the others; if
            // none matches, no entry is home.
            list.forEach { it.home = it.deeplink == favorite.deeplink }
            saveAll(context, list)
        }

        fun removeFavorite(context: Context, favorite: FavoriteItem) {
            val list = loadFavorites(context).toMutableList()
            // Removes every entry with that deeplink, including duplicates.
            list.removeAll { it.deeplink == favorite.deeplink }
            if (list.isNotEmpty() && !list.any { it.home }) {
                // at least one must be home
                list.first().home = true
            }
            saveAll(context, list)
        }
    }

    /**
     * The keys written here must match the ones parseFavorite reads.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("type", type.name)
            put("title", title)
            put("subTitle", subTitle)
            put("deeplink", deeplink)
            put("home", home)
        }
    }

}
