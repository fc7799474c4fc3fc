/*
 * Feeds AreaMapFragment with the open-sea bulletin from WeatherState. Days come from the sectors'
 * forecast day ids. Times and markers come from the bulletin's map points, filtered by the area's
 * macro-area letter and by the day decoded from each code's slot digits.
 */
package app.sea

import app.forecast.Area
import app.forecast.GridPoint
import app.forecast.TimeStringComparator
import app.forecast.WeatherState
import app.forecast.timeLabelOf
import app.legend.LegendCatalog
import app.resources.WeatherRepository
import com.tallania.lammamobile.utils.startOfDay
import java.util.Date

/**
 * The open-sea bulletin ("Mare largo"). Its map points are coded as the coast's:
 * `<macro-area letter><day slot><time digit><area key>`, e.g. "N01A1"; the key places the marker
 * through [LegendCatalog.seaAreaPositions].
 */
class SeaFragment : AreaMapFragment<Area>() {
    companion object {
        fun newInstance(deeplink: String?) = SeaFragment().apply { arguments = deeplinkArguments(deeplink) }
    }

    override val title = "Mare largo"

    /**
     * Read on every use, so a fetch that replaces the bulletin is seen at once.
     */
    private val report get() = WeatherState.instance.openSeaBulletin

    override fun bulletinAreas() = report?.areas

    override fun fetchBulletin() = WeatherRepository.observeOpenSeaBulletin()

    override fun nameOf(area: Area) = area.name

    override fun labelOf(area: Area) = LegendCatalog.regionLabels[area.name]

    override fun mapImageOf(area: Area) = "map_${area.code}"

    override fun firstDay() = (report?.time ?: Date()).startOfDay()

    /**
     * dayId 1 is offset 0, so sectors with day ids [1, 2] and [2, 3] give [0, 1, 2].
     */
    override fun daysOf(area: Area) = area.sectors.flatMap { sector -> sector.forecasts.map { it.dayId - 1 } }.distinct().sorted()

    override fun timesOf(area: Area, day: Int) = points(area, day).map { timeLabelOf(it) }
        .filter { it.isNotBlank() }.distinct().sortedWith(TimeStringComparator())

    override fun show(area: Area, day: Int, timeIndex: Int) {
        // A time index beyond the list gives null, which matches no point, so no markers are
        // drawn.
        val time = timesOf(area, day).getOrNull(timeIndex)
        binding.mapMarkersContainer.showMarkers(points(area, day).filter { timeLabelOf(it) == time },
            LegendCatalog.seaAreaPositions) { it.point.drop(3) }
        // Each sector's text is its forecast whose dayId is day + 1. A sector without one gets an
        // empty text, which showTexts leaves out.
        binding.tvDescription.showTexts(listOf("Situazione:" to (report?.situation ?: "")) +
            area.sectors.map { sector -> "${sector.name}:" to (sector.forecasts.firstOrNull { it.dayId == day + 1 }?.text ?: "") })
    }

    /**
     * The area's points (first letter = its macro-area) of day offset [day]. Slot digits 0-2 are
     * the first three days; slot 3 holds day 4 (x = 0, 2) and day 5 (x = 1, 3).
     */
    private fun points(area: Area, day: Int): List<GridPoint> = report?.meteoImages?.points.orEmpty().filter {
        it.point.startsWith(area.macroArea) && dayOf(it.point) == day
    }

    /**
     * For example, "N31A1" has slot 3 and digit 1, so it is day 4. Codes with other characters
     * decode to null and match no day.
     */
    private fun dayOf(code: String): Int? = when (code.getOrNull(1)) {
        '0', '1', '2' -> code[1] - '0'
        '3' -> when (code.getOrNull(2)) {
            '0', '2' -> 3
            '1', '3' -> 4
            else -> null
        }
        else -> null
    }
}
