/*
 * Feeds AreaMapFragment with the coast bulletin. An area's slots are indexed directly by day
 * offset, and each slot's groups by time index. show looks up one summary, draws its other points
 * as markers and writes its temperatures as text.
 */
package beach

import app.forecast.MeteoArea
import app.forecast.WeatherState
import app.legend.LegendCatalog
import app.resources.WeatherRepository
import app.sea.AreaMapFragment
import app.sea.showMarkers
import app.sea.showTexts
import com.tallania.lammamobile.utils.startOfDay
import java.util.Date

/**
 * The coast bulletin ("Costa"): each area's five day slots, with their times; a time shows the
 * temperatures as text and the other points as markers, placed through
 * [LegendCatalog.weatherTypePositions] by the key after the point's letter, slot and time digits
 * (e.g. "N01Vc").
 */
class BeachFragment : AreaMapFragment<MeteoArea>() {
    companion object {
        fun newInstance(deeplink: String?) = BeachFragment().apply { arguments = deeplinkArguments(deeplink) }
    }

    override val title = "Costa"

    private val report get() = WeatherState.instance.coastBulletin

    override fun bulletinAreas() = report?.getAreas()

    override fun fetchBulletin() = WeatherRepository.observeSeaCoastBulletin()

    override fun nameOf(area: MeteoArea) = area.getName()

    override fun labelOf(area: MeteoArea) = area.displayName

    override fun mapImageOf(area: MeteoArea) = "map_${area.getName()}"

    override fun firstDay() = (report?.getTime() ?: Date()).startOfDay()

    override fun daysOf(area: MeteoArea) = area.getIndices()

    /**
     * A day offset with no slot gives no times.
     */
    override fun timesOf(area: MeteoArea, day: Int) = area.slots.getOrNull(day)?.times.orEmpty()

    override fun show(area: MeteoArea, day: Int, timeIndex: Int) {
        val summary = area.slots.getOrNull(day)?.groups?.getOrNull(timeIndex)
        // drop(3) turns "N01Vc" into the key "Vc"; a missing summary clears the markers.
        binding.mapMarkersContainer.showMarkers(summary?.otherPoints.orEmpty(), LegendCatalog.weatherTypePositions) { it.point.drop(3) }
        // Missing or empty temperatures are dropped: "18" and "22" read "18 / 22", and none gives
        // an empty text that showTexts leaves out.
        val temperatures = listOfNotNull(summary?.primaryTemp, summary?.secondaryTemp).filter { it.isNotEmpty() }
        binding.tvDescription.showTexts(listOf("Temperature:" to temperatures.joinToString(" / ")))
    }
}
