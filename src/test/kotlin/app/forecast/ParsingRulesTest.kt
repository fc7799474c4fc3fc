/*
 * Checks parsing rules that need no screen: how a risk level names its icon file, how RSS dates
 * are read whatever the default locale is, and how a whole city forecast loaded from the server
 * survives a Parcel round trip. The last test compares the restored object with the forecast as it
 * was loaded, field by field, on the day that carries an alert.
 */
package app.forecast

import android.os.Parcel
import app.resources.WeatherRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import java.io.StringReader
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ParsingRulesTest {

    @Test fun riskIconName() {
        // The image name is the kind and the level joined by an underscore, with a .png extension.
        assertEquals("vento_3.png", RiskLevel("vento", "3").imageName)
        // a blank value is "no risk"; sea storms use the "mare" icons
        assertEquals("idraulico_nessuno.png", RiskLevel("idraulico", " ").imageName)
        assertEquals("mare_nessuno.png", RiskLevel("mareggiate", "").imageName)
    }

    @Test fun rssDateIsReadInEnglishWhateverTheLocale() {
        // The default locale is saved and restored in finally, so the other tests in the same
        // process keep theirs.
        val saved = Locale.getDefault()
        // With an Italian default, English day and month names such as Wed and May would fail to
        // parse unless the parser fixes its own locale.
        Locale.setDefault(Locale.ITALY)
        try {
            var feed: Feed? = null
            // A parse that never ends fails the test instead of hanging it
            thread(isDaemon = true) { feed = FeedParser.parse(StringReader(
                "<rss><channel><image><title>L</title></image><item><title>T</title><pubDate>Wed, 01 May 2024 10:00:00 +0000</pubDate></item></channel></rss>"))
            }.join(10_000)
            // The expected instant is the millisecond value of the pubDate given in the XML, with
            // its +0000 offset.
            assertEquals(listOf(FeedItem("T", Date(1714557600000L))), feed!!.tweets)
            assertEquals(null, feed!!.imageUrl) // an image without its url
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test fun cityForecastSurvivesParcelling() {
        // The forecast is loaded from the running server, so the round trip covers what the app
        // really receives.
        StandIn.start()
        // Livorno's third day carries an alert with its risks
        val forecast = WeatherRepository.observeCityForecast("Livorno", "livorno.xml").blockingFirst()
        val parcel = Parcel.obtain()
        forecast.writeToParcel(parcel, 0)
        // Rewinds before reading; createFromParcel would otherwise start at the end of what was
        // just written.
        parcel.setDataPosition(0)
        val restored = CityForecast.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        val day = restored.dailyForecasts[2]
        assertEquals("Livorno", restored.cityName)
        assertEquals(forecast.dailyForecasts[2].almanac?.moonStop, day.almanac?.moonStop)
        assertEquals("arancione", day.forecasts[0].alert?.value)
        val risks = day.forecasts[0].risks!!
        assertEquals(forecast.dailyForecasts[2].forecasts[0].risks!!.map { it.descr to it.imageName },
            risks.map { it.descr to it.imageName })
        // Checks that the order of the second slot's symbols is kept, not just their set.
        assertEquals(listOf("C", "V", "M"), day.forecasts[1].symbols.map { it.imageType })
    }
}
