package app.forecast

import app.legend.LegendCatalog
import org.json.JSONObject

class MeteoArea(json: JSONObject, images: GridMap) {

    private val name: String = json.optString("name")

    private val displayName: String? by lazy {
        LegendCatalog.regionLabels[getName()]
    }

    private val slots: List<SlotGroup> by lazy {
        // Point prefix of the area: north, middle or south
        val letters = when (getName()) {
            "versilia" -> "N"
            "livorno" -> "M"
            "maremma" -> "S"
            else -> ""
        }
        val items = images.gridCells
            .filter { it.point.contains(letters) }
        // Slots can overlap. A point ending in "30" also has a "0" after its first character, so
        // it falls in slot 0 and slot 3.
        listOf(
            SlotGroup(0, items.filter { it.point.drop(1).contains("0") }),
            SlotGroup(1, items.filter { it.point.drop(1).contains("1") }),
            SlotGroup(2, items.filter { it.point.drop(1).contains("2") }),
            SlotGroup(3, items.filter {
                it.point.drop(1).contains("30") || it.point.drop(1).contains("32")
            }),
            SlotGroup(4, items.filter {
                it.point.drop(1).contains("31") || it.point.drop(1).contains("33")
            })
        )
    }

    fun getSlots(): List<SlotGroup> = slots

    /**
     * One index for each of the five slots built above.
     */
    private val indices: List<Int> = listOf(0, 1, 2, 3, 4)

    fun getIndices(): List<Int> = indices

    fun getName() = name
    fun getDisplayName(): String? = displayName
}
