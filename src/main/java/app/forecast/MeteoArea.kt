/*
 * Wraps one area entry of the report JSON. It looks up the area's display label and splits the
 * report's shared grid cells into five slot groups by point code. Both are computed lazily on
 * first read.
 */
package app.forecast

import app.legend.LegendCatalog
import org.json.JSONObject

class MeteoArea(json: JSONObject, images: GridMap) {

    private val name: String = json.optString("name")

    val displayName: String? by lazy {
        LegendCatalog.regionLabels[getName()]
    }

    val slots: List<SlotGroup> by lazy {
        // Point prefix of the area: north, middle or south
        val prefix = when (getName()) {
            "versilia" -> "N"
            "livorno" -> "M"
            "maremma" -> "S"
            else -> ""
        }
        // An unmatched name leaves the prefix empty, and every point starts with it, so all cells
        // are kept.
        val items = images.gridCells
            .filter { it.point.startsWith(prefix) }
        // The slot is read from the digits right after the letter
        listOf(
            SlotGroup(0, items.filter { it.point.drop(1).startsWith("0") }),
            SlotGroup(1, items.filter { it.point.drop(1).startsWith("1") }),
            SlotGroup(2, items.filter { it.point.drop(1).startsWith("2") }),
            SlotGroup(3, items.filter {
                // Slot 3 takes codes like "N30" or "N32" and slot 4 takes "N31" or "N33", so a
                // code like "N34" joins neither.
                it.point.drop(1).startsWith("30") || it.point.drop(1).startsWith("32")
            }),
            SlotGroup(4, items.filter {
                it.point.drop(1).startsWith("31") || it.point.drop(1).startsWith("33")
            })
        )
    }

    private val indices: List<Int> = listOf(0, 1, 2, 3, 4)

    fun getIndices(): List<Int> = indices

    fun getName() = name
}
