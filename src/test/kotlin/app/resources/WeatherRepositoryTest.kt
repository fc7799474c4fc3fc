/*
 * Runs every WeatherRepository job against the StandIn server and checks the parsed values, the
 * order of entries and how failures are handled. Each test blocks on the first emission of an
 * observe call. It then compares the result with what the same call stored in
 * WeatherState.instance, which is how screens later reach the data. The server is started once for
 * the class. The tests that need it down stop and restart it themselves, in a finally block.
 */
package app.resources

import app.forecast.WeatherState
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.tallania.lammamobile.utils.getToday
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.StandIn
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/** Each repository job fetched from the stand-in server and parsed by the app's own code. */
@RunWith(RobolectricTestRunner::class)
class WeatherRepositoryTest {
    companion object {
        /**
         * Started once before any test and never stopped here, so every test sees the same served
         * files.
         */
        @BeforeClass @JvmStatic fun server() = StandIn.start()
    }

    /**
     * A getter, so each comparison reads the singleton's current fields after the call has stored
     * them.
     */
    private val state get() = WeatherState.instance

    @Test fun cityList() {
        // blockingFirst waits on the test thread for the first value and rethrows an error
        // emission.
        val cities = WeatherRepository.observeCityList().blockingFirst()
        assertEquals(listOf("Firenze", "Livorno", "Pisa", "Impruneta"), cities.map { it.title })
        // isCapital is read per city in served order; only the fourth city is not a capital.
        assertEquals(listOf(true, true, true, false), cities.map { it.isCapital })
        assertEquals(43.7696, cities[0].lat, 1e-6)
        assertEquals(cities, state.cities)
    }

    @Test fun cityForecastFiveDays() {
        // With no city name and postToUi true, the result must also land in
        // state.cityMapping.first.
        val forecast = WeatherRepository.observeCityForecast(null, "firenze.xml", postToUi = true).blockingFirst()
        assertEquals("Firenze", forecast.cityName)
        // Five days, each identified by the dayId of its first forecast, numbered 1 to 5.
        assertEquals(listOf(1, 2, 3, 4, 5), forecast.dailyForecasts.map { it.forecasts.first().dayId })
        val today = forecast.dailyForecasts[0]
        assertEquals(getToday(), today.updateDate)
        assertEquals("giorno", today.forecasts[0].ora)
        // Labels run in 3-hour steps past midnight, 8:00 to 5:00, in the order nonEmptyForecasts
        // keeps.
        assertEquals(listOf("8:00", "11:00", "14:00", "17:00", "20:00", "23:00", "2:00", "5:00"),
            today.nonEmptyForecasts.map { it.timeLabel })
        assertEquals("06:40", today.almanac?.sunStart)
        assertEquals(forecast, state.cityMapping?.first)
    }

    @Test fun failedDaysAreDropped() {
        // Files are written into the directory the server serves, relative to the working
        // directory. File suffixes count days from d0, while the dayIds inside count from 1.
        val dir = File("stubs/data/previ/ita/xml/app/dati")
        val files = mapOf(
            "zz-prova-d0" to """{"dati":{"comune":"Prova","previsione":[{"idday":1,"ora":"giorno","simbolo":[]}]}}""",
            "zz-prova-d1" to "not json",
            "zz-prova-d2" to """{"dati":{"comune":"Prova","previsione":[{"idday":3,"ora":"giorno","simbolo":[]}]}}""")
            .map { (name, text) -> File(dir, "$name.json").apply { writeText(text) } }
        try {
            // d1 does not parse, d3 and d4 are not served: only days 1 and 3 are left
            val forecast = WeatherRepository.observeCityForecast("Prova", "zz-prova.xml").blockingFirst()
            assertEquals(listOf(1, 3), forecast.dailyForecasts.map { it.forecasts.first().dayId })
        } finally {
            // Deleted in finally so later tests never find these files served.
            files.forEach { it.delete() }
        }
    }

    @Test fun cityForecastFifteenDays() {
        val report = WeatherRepository.observe15DayForecast("Pisa", "pisa.xml", postToUi = true).blockingFirst()
        // The fifteen-day report holds the nine dayIds from 6 to 14.
        assertEquals((6..14).toList(), report.previsioni.map { it.dayId })
        assertEquals(listOf("C", "T"), report.previsioni[0].symbols.map { it.imageType })
        assertEquals(report, state.cityMapping?.second)
    }

    @Test fun tuscanyForecasts() {
        val week = WeatherRepository.observeWeekForecast().blockingFirst()
        val days = week.dailyForecasts.map { it.forecast!!.dayId }
        assertEquals(5, days.size)
        // The five days must come out sorted ascending by dayId, and each one must carry at least
        // one map.
        assertEquals(days.sorted(), days)
        assertTrue(week.dailyForecasts.all { it.forecast!!.maps.isNotEmpty() })
        assertEquals(week, state.weekForecasts)

        val fifteen = WeatherRepository.observeToscanaForecast15().blockingFirst()
        // The !! is needed because this call emits a nullable report.
        assertTrue(fifteen!!.dailyForecasts.isNotEmpty())
        assertEquals(fifteen, state.fifteenDayForecasts)
    }

    @Test fun resources() {
        // The application context is passed in because observeResources needs one.
        val bundle = WeatherRepository.observeResources(RuntimeEnvironment.getApplication()).blockingFirst()
        // catalogue order, "Fulmini Toscana" dropped, a looping GIF turned into its still image
        assertEquals(listOf("Meteosat Europa infrarosso", "Radar Italia", "Italia cielo e temp.", "Italia vento"),
            bundle.observations.map { it.name })
        // Image URLs are built on the server base held in the system property lamma.server; this
        // entry's looping GIF is expected as a still .jpg.
        assertEquals("${System.getProperty("lamma.server")}/previ/ita/img/oss/cielo_temp.jpg", bundle.observations[2].imageUrl)
        assertEquals(listOf("Vento e mare", "Atmo MOLOCH ECM - 2.5 km"), bundle.models.map { it.displayName })
        val moloch = bundle.models[1]
        // Each area is a pair whose second element is the name compared here.
        assertEquals(listOf("Italia", "Toscana"), moloch.areas.map { it.second })
        // fields follow the catalogue's display names, not the JSON keys
        assertEquals(listOf("onda", "vento10"), bundle.models[0].fields.map { it.key })
        assertEquals(listOf("prec1h", "t2m"), moloch.fields.map { it.key })
        // campo is read per field; prec1h carries 2.
        assertEquals(2, moloch.fields[0].campo)
        // the run date comes from lastRunUrl ("yyyyMMdd00" of today)
        assertEquals(getToday(), moloch.updateDate)
        assertEquals(listOf(6, 12, 30, 36), bundle.samples.first { it.name == "orario" }.values)
        assertEquals(bundle, state.forecastBundle)
    }

    @Test fun serverTimeFallsBackToToday() {
        // A path the server does not serve: both the missing file and, below, an unreachable
        // server must yield getToday().
        val missing = "${System.getProperty("lamma.server")}/previ/ita/xml/app/run/none.txt"
        assertEquals(getToday(), WeatherRepository.observeServerTime(missing))
        StandIn.stop()
        try {
            // observeServerTime returns its value directly, with no blocking step.
            assertEquals(getToday(), WeatherRepository.observeServerTime(missing)) // no server
        } finally {
            StandIn.restart()
        }
    }

    @Test fun mountain() {
        val forecast = WeatherRepository.observeMountainForecast().blockingFirst()
        assertEquals(listOf("Appennino Settentrionale", "Monte Amiata"), forecast.zones.map { it.name })
        val day = forecast.zones[0].dailyForecasts[0]
        assertEquals(2, forecast.zones[0].dailyForecasts.size)
        assertEquals(3, day.periods.size)
        val levels = day.periods[0].levels
        // index 0 is 1000 m, with the "1000m" readings
        assertEquals(listOf("1000", "1500", "2000"), levels.map { it.level })
        assertEquals(listOf("5", "2", "-1"), levels.map { it.temperature })
        assertEquals("Debole NE", levels[0].wind)
        assertEquals("neve_sole.png", levels[0].image)
        // Warnings are kept as served, with and without a .png suffix.
        assertEquals(listOf("valanga_2.png", "freddo_m", "meno.png", "nebbia_m"), levels[0].warnings)
        // the evening entry has no text of its own: it takes the day's first one
        assertEquals(day.periods[0].levels[0].description, day.periods[2].levels[0].description)
        assertEquals(forecast, state.mountainForecast)
    }

    @Test fun openSea() {
        val report = WeatherRepository.observeOpenSeaBulletin().blockingFirst()
        assertTrue(report!!.areas.isNotEmpty())
        assertTrue(report.meteoImages.points.isNotEmpty())
        assertEquals(report, state.openSeaBulletin)
    }

    @Test fun coast() {
        val report = WeatherRepository.observeSeaCoastBulletin().blockingFirst()
        assertEquals(listOf("versilia", "livorno", "maremma"), report!!.getAreas().map { it.getName() })
        // Area names keep the served order; the first area carries five slots.
        assertEquals(5, report.getAreas()[0].slots.size)
        assertEquals(report, state.coastBulletin)
    }

    @Test fun rss() {
        val feed = WeatherRepository.observeRss().blockingFirst()
        assertEquals("${System.getProperty("lamma.server")}/previ/ita/img/logo.png", feed.imageUrl)
        assertEquals(4, feed.tweets.size)
        assertEquals("Allerta gialla per temporali sulle zone costiere", feed.tweets[0].title)
        // The expected time is parsed with an explicit offset and Locale.US, so the comparison
        // does not depend on the machine's default zone or locale.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm Z", Locale.US).parse("2024-05-02 18:30 +0200")
        assertEquals(date, feed.tweets[0].pubDate)
        assertEquals(feed, state.feed)
    }

    @Test fun regionalAlerts() {
        val risks = WeatherRepository.observeAlerts().blockingFirst()
        // Risk order is fixed. An image name is not always its descr plus a level, as the last
        // entry shows.
        assertEquals(listOf("idrogeologico", "idraulico", "temporali", "neve", "vento", "ghiaccio", "mareggiate"),
            risks.map { it.descr })
        assertEquals(listOf("idrogeologico_2.png", "idraulico_1.png", "temporali_3.png", "neve_nessuno.png",
            "vento_1.png", "ghiaccio_nessuno.png", "mare_2.png"), risks.map { it.imageName })
    }

    @Test fun latestVideoId() {
        assertEquals("vid0000test", WeatherRepository.observeLatestVideoId().blockingFirst())
    }

    @Test fun glideUsesTheAppModule() {
        // Asks Glide's registry which loaders handle a GlideUrl. Finding an OkHttpUrlLoader shows
        // the OkHttp integration is registered.
        val loaders = Glide.get(RuntimeEnvironment.getApplication()).registry.getModelLoaders(GlideUrl("http://127.0.0.1/x.png"))
        assertNotNull(loaders.firstOrNull { it is OkHttpUrlLoader })
    }
}
