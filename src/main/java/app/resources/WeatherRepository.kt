/*
 * Downloads forecast, bulletin, alert, feed, city and resource files from the data host, plus one
 * lookup from the API host, and turns each JSON, RSS or timestamp response into a model object.
 * Almost every public method returns a cold Observable built on fromCallable or create. The
 * blocking request therefore runs on whichever scheduler subscribes, once per subscription, so the
 * caller picks the threads. All requests share one OkHttpClient, and most results are also written
 * into WeatherState.instance before being emitted. The multi-day methods send one request per day,
 * turn each failure into an empty item, then zip, filter and sort what remains, while
 * observeServerTime blocks the caller and returns a Date directly.
 */
package app.resources

import android.content.Context
import app.forecast.CityForecast
import app.forecast.CityDayForecast
import app.forecast.City
import app.forecast.DailyForecast
import app.forecast.Feed
import app.forecast.FeedParser
import app.forecast.ForecastBundle
import app.forecast.Forecasts
import app.forecast.MeteoReport
import app.forecast.OpenSeaBulletin
import app.forecast.ModelSample
import app.forecast.MountainForecast
import app.forecast.MountainForecastParser
import app.forecast.RadarLayer
import app.forecast.RiskLevel
import app.forecast.WeatherReport
import app.forecast.WeatherState
import app.forecast.Zone
import app.legend.LegendCatalog
import app.network.TlsSocketFactories
import com.bumptech.glide.Glide
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.getJsonArrayOrNull
import com.tallania.lammamobile.utils.getToday
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Singleton that downloads weather data and stores the results in [WeatherState].
 *
 * The `observe*` methods return [Observable] streams that perform the request
 * when subscribed.
 */
object WeatherRepository {

    /** The "lamma.server" setting, read once, replaces both hosts below; paths and queries stay. */
    private val server: String? = System.getProperty("lamma.server")
    private val dataHost = server ?: "http://www.weather-service.example"
    private val apiHost = server ?: "https://www.googleapis.com"

    /**
     * Shared [OkHttpClient] with a 30-second connect/read/write timeout and the
     * socket factory and trust manager supplied by [TlsSocketFactories].
     */
    private val httpClient = TlsSocketFactories.create().let { tls ->
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .sslSocketFactory(tls.socketFactory, tls.trustManager)
            .build()
    }

    /**
     * Fetches one daily data file of a city forecast.
     */
    private fun observeDataFile(fileName: String): Observable<CityDayForecast> {
        // Nothing is sent until subscription, and each new subscriber sends its own request. A
        // non-2xx status closes the response and throws a bare Exception, which fromCallable
        // delivers as onError. The callers in this file replace that error with an empty
        // CityDayForecast.
        return Observable.fromCallable {
            val request = Request.Builder()
                .url("$dataHost/previ/ita/xml/app/dati/$fileName")
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception()
            }

            val body = response.body
            // The whole body is read into memory before parsing, and malformed JSON throws
            // JSONException, which ends the stream with an error. Only the "dati" member is handed
            // to CityDayForecast, so it receives null when that key is absent.
            val obj = JSONObject(body?.string())

            val cityForecast = CityDayForecast(obj.optJSONObject("dati"))
            body?.close()
            return@fromCallable cityForecast
        }
    }

    /**
     * Fetches one daily file of the regional forecast.
     */
    private fun observeForecast(fileName: String): Observable<DailyForecast> {
        // Uses the same request pattern as observeDataFile, but one directory up, and the whole
        // JSON object goes to DailyForecast rather than a "dati" member.
        return Observable.fromCallable {
            val request = Request.Builder()
                .url("$dataHost/previ/ita/xml/app/$fileName")
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception()
            }

            val body = response.body
            val obj = JSONObject(body?.string())

            val dailyForecast = DailyForecast(obj)
            body?.close()
            return@fromCallable dailyForecast
        }
    }

    /**
     * Reads a `yyyyMMddHH` timestamp from [url]; falls back to today's date when the
     * request fails or the content can't be parsed.
     */
    fun observeServerTime(url: String): Date {
        // This is a blocking call, not an Observable, so it must run off the Android main thread.
        // A connect IOException, a non-2xx status and an unreadable body all end with getToday()
        // rather than an exception.
        val request = Request.Builder()
            .url("$url?anticache=${Date().time}") // cache-busting query parameter
            .build()

        val response = try {
            httpClient.newCall(request).execute()
        } catch (e: IOException) {
            return getToday()
        }
        if (!response.isSuccessful) {
            response.close()
            return getToday()
        }

        val body = response.body
        val str = try { body?.string() } catch (e: IOException) { null }

        val date = try {
            // The pattern expects ten digits: year, month, day and hour. A null string also throws
            // here, so an unreadable body reaches the catch and falls back to getToday().
            SimpleDateFormat("yyyyMMddHH", Locale.ITALIAN).parse(str?.trim())
        } catch (e: Exception) {
            Logger.logException(e)
            getToday()
        }

        body?.close()
        return date!!
    }

    fun observeMountainForecast(): Observable<MountainForecast> {
        return Observable.fromCallable {
            val request = Request.Builder()
                .url("$dataHost/previ/ita/xml/app/montagna.json")
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception()
            }

            val body = response.body
            // A null body becomes an empty string, which JSONObject rejects with JSONException.
            // That happens before the try below, so this case is not logged.
            val obj = JSONObject(body?.string() ?: "")

            // Parser failures are logged and rethrown, so they still reach the subscriber as
            // onError. The finally block closes the body on both paths.
            // WeatherState.mountainForecast is replaced only after a successful parse.
            try {
                val mf = MountainForecastParser.parseForecast(obj)

                WeatherState.instance.mountainForecast = mf

                return@fromCallable mf
            } catch (ex: Exception) {
                Logger.logException(ex)
                throw ex
            } finally {
                body?.close()
            }
        }
    }

    fun observeResources(context: Context): Observable<ForecastBundle> {
        return Observable.fromCallable {
            val request = Request.Builder()
                .url("$dataHost/previ/ita/xml/app/risorse.json")
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception()
            }

            val body = response.body
            // Both "osservazioni" and "modelli" must be present, because calling keys() on a
            // missing object throws and ends the stream with an error. Layers named "Fulmini
            // Toscana" are dropped, and the rest are ordered by their index in
            // LegendCatalog.satelliteLayers. Unlisted names get rank 1000, and because sortedWith
            // is stable they keep their JSON key order among themselves. For example, layers at
            // catalog indices 2 and 0 plus one unlisted layer sort as 0, 2, 1000.
            val obj = JSONObject(body?.string())

            // Layers missing from the catalog order sort last
            val observations = obj.optJSONObject("osservazioni").keys().asSequence()
                .map { RadarLayer(it, obj.optJSONObject("osservazioni").optJSONObject(it)) }
                .toList()
                .filter { it.name != "Fulmini Toscana" }
                .sortedWith(Comparator { o1, o2 ->
                    compareValues(
                        LegendCatalog.satelliteLayers.indexOf(o1.name).takeIf { it != -1 }
                            ?: 1000,
                        LegendCatalog.satelliteLayers.indexOf(o2.name).takeIf { it != -1 }
                            ?: 1000)
                })

            // Zones are ranked the same way, with rank 1000 for unlisted ones, but by displayName
            // against LegendCatalog.modelNames.
            val models = obj.optJSONObject("modelli").keys().asSequence()
                .map { Zone(it, obj.optJSONObject("modelli").optJSONObject(it)) }
                .toList()
                .sortedWith(Comparator { o1, o2 ->
                    compareValues(
                        LegendCatalog.modelNames.indexOf(o1.displayName).takeIf { it != -1 }
                            ?: 1000,
                        LegendCatalog.modelNames.indexOf(o2.displayName).takeIf { it != -1 }
                            ?: 1000)
                })

            val sampling = obj.optJSONObject("campionamenti")
            // Each "campionamenti" key maps to an integer array that is copied into a ModelSample.
            // optInt yields 0 for an entry that is not a number, and a key whose value is not an
            // array throws.
            val samples = sampling
                .keys().asSequence()
                .map { key ->
                    ModelSample(key, (0 until sampling.optJSONArray(key).length())
                        .map { sampling.optJSONArray(key).optInt(it) }
                    )
                }
                .toList()

            body?.close()

            // The bundle is stored first, then updateModelDates and preloadImages run on the
            // instance held by WeatherState. The value emitted is read back from there.
            WeatherState.instance.forecastBundle = ForecastBundle(observations, models, samples)

            WeatherState.instance.forecastBundle?.updateModelDates()
            WeatherState.instance.forecastBundle?.preloadImages(context)

            return@fromCallable WeatherState.instance.forecastBundle!!
        }
    }

    fun observeOpenSeaBulletin(): Observable<OpenSeaBulletin?> {
        return Observable.fromCallable {
            val request = Request.Builder()
                .url("$dataHost/previ/ita/xml/app/mare_largo.json")
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception()
            }

            val body = response.body
            val obj = JSONObject(body?.string())

            // A missing "bollettino" key passes null to OpenSeaBulletin. Whatever it builds is
            // stored in WeatherState before being emitted.
            val report = OpenSeaBulletin(obj.optJSONObject("bollettino"))
            body?.close()

            WeatherState.instance.openSeaBulletin = report
            return@fromCallable WeatherState.instance.openSeaBulletin
        }
    }

    fun observeSeaCoastBulletin(): Observable<MeteoReport?> {
        return Observable.fromCallable {
            val request = Request.Builder()
                .url("$dataHost/previ/ita/xml/app/mare_costa.json")
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception()
            }

            val body = response.body
            val obj = JSONObject(body?.string())

            // Works like the open-sea bulletin, but the result is parsed into a MeteoReport and
            // stored as coastBulletin.
            val report = MeteoReport(obj.optJSONObject("bollettino"))
            body?.close()

            WeatherState.instance.coastBulletin = report
            return@fromCallable WeatherState.instance.coastBulletin
        }
    }

    fun observeWeekForecast(): Observable<Forecasts> {
        val formatDay = "yyyyMMdd"
        val fileName = "toscana.json"
        val dayFormatter = SimpleDateFormat(formatDay, Locale.ITALIAN)

        // Builds five file names, for today and the next four days. Offset 2 turns toscana.json
        // into toscana-yyyyMMdd.json with the date two days ahead. Calendar handles month and year
        // rollover.
        val toCacheFor = (0..4).map {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.add(Calendar.DAY_OF_YEAR, it)
            fileName.replace(".json", "-${dayFormatter.format(calendar.time)}.json")
        }

        // A failed day becomes DailyForecast(JSONObject()) instead of an error, so one missing
        // file cannot cancel the zip. The zip emits once, after every day has answered.
        val sources = toCacheFor.map { observeForecast(it).onErrorReturnItem(DailyForecast(JSONObject())) }
        // zip would emit nothing for an empty source list
        val zipped: Observable<List<DailyForecast>> = if (sources.isEmpty()) {
            Observable.just(emptyList())
        } else {
            Observable.zip(sources) { it.toList() }.map { it as List<DailyForecast> }
        }

        return zipped
            .map {
                // Entries with a null forecast are dropped, and the rest are ordered by dayId, so
                // the list does not depend on response order. The !! in the comparator relies on
                // that filter.
                val forecasts = Forecasts(it
                    .filter { it.forecast != null }
                    .sortedWith(Comparator { a, b -> compareValues(a.forecast!!.dayId, b.forecast!!.dayId) })
                )

                WeatherState.instance.weekForecasts = forecasts
                return@map forecasts
            }
    }

    fun observeToscanaForecast15(): Observable<Forecasts?> {
        return Observable.fromCallable {
            val request = Request.Builder()
                .url("$dataHost/previ/ita/xml/app/toscana15.json")
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception()
            }

            val body = response.body
            val obj = JSONObject(body?.string())

            // A missing "forecast" array is an error, not an empty list. Each element becomes one
            // DailyForecast in array order, without the filtering or sorting that
            // observeWeekForecast applies.
            val forecast = obj.getJsonArrayOrNull("forecast") ?: throw Exception()

            val result = Forecasts((0 until forecast.length()).map { DailyForecast(forecast.optJSONObject(it)) })
            body?.close()

            WeatherState.instance.fifteenDayForecasts = result
            return@fromCallable WeatherState.instance.fifteenDayForecasts
        }
    }

    fun observeAlerts(): Observable<List<RiskLevel>> {
        return Observable.fromCallable {
            val request = Request.Builder()
                .url("$dataHost/allerta/home_allerta.json")
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception()
            }

            val body = response.body
            val obj = JSONObject(body?.string())
            body?.close()

            // The body is already closed because only the parsed object is needed. Seven risk
            // types are always emitted in this fixed order. optString returns an empty string for
            // an absent key, so a missing type still yields an entry.
            return@fromCallable mutableListOf<RiskLevel>().apply {
                add(RiskLevel("idrogeologico", obj.optString("idrogeologico")))
                add(RiskLevel("idraulico", obj.optString("idraulico")))
                add(RiskLevel("temporali", obj.optString("temporali")))
                add(RiskLevel("neve", obj.optString("neve")))
                add(RiskLevel("vento", obj.optString("vento")))
                add(RiskLevel("ghiaccio", obj.optString("ghiaccio")))
                add(RiskLevel("mareggiate", obj.optString("mareggiate")))
            }
        }
    }

    fun observeRss(): Observable<Feed> {
        return Observable.fromCallable {
            val request = Request.Builder()
                .url("$dataHost/previ/ita/xml/app/lamma.rss")
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception()
            }

            val body = response.body
            // The feed is parsed from the character stream rather than a buffered string. finally
            // closes the body even when FeedParser throws. A null body makes reader!! throw, which
            // also ends in onError.
            val reader = body?.charStream()
            val feed = try { FeedParser.parse(reader!!) } finally { body?.close() }

            WeatherState.instance.feed = feed
            return@fromCallable feed
        }
    }

    fun observeLatestVideoId(): Observable<String> {
        // Failures are signalled through the emitter. An IOException thrown by execute escapes the
        // lambda, and RxJava's create also delivers that as onError.
        return Observable.create { e: ObservableEmitter<String> ->
            val request = Request.Builder()
                .url("$apiHost/youtube/v3/playlistItems?part=snippet&playlistId=PLQLFmbJfnqY1a878xc7fSBK-7F5Zm1Wmg&maxResults=1&key=" + "4NAPVvIKOz6WDgIRMqS-Ir_r9EjaKs0JDySazIA".reversed())
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                e.onError(Exception("Bad response"))
                return@create
            }

            val body = response.body
            val obj = JSONObject(body?.string())
            body?.close()

            // Only the first playlist item is read. Any missing level among items, snippet or
            // resourceId yields null.
            val videoId = obj.optJSONArray("items")
                ?.optJSONObject(0)
                ?.optJSONObject("snippet")
                ?.optJSONObject("resourceId")
                ?.optString("videoId")

            // A null or blank id counts as a failure, and the literal text "null" is rejected as
            // well.
            if (videoId.isNullOrBlank() || videoId == "null") {
                e.onError(Exception("Invalid video id"))
                e.onComplete()
            } else {
                e.onNext(videoId)
                e.onComplete()
            }
        }
    }

    fun clearImageCache(context: Context): Observable<Boolean> {
        // Glide requires clearMemory on the main thread and clearDiskCache off it. Memory is
        // therefore cleared as soon as this method is called, while the disk cache is cleared only
        // on subscription, on the subscriber's thread. Call this from the main thread and
        // subscribe on a background scheduler.
        Glide.get(context).clearMemory()
        return Observable.fromCallable {
            Glide.get(context).clearDiskCache()
            return@fromCallable true
        }
    }

    fun observeCityList(): Observable<List<City>> {
        return Observable.fromCallable {
            val request = Request.Builder()
                .url("$dataHost/previ/ita/xml/app/lista_comuni.json")
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception()
            }

            val body = response.body
            val obj = JSONObject(body?.string())
            // A missing "pages" object or "link" array throws and ends in onError. Cities whose
            // title appears in LegendCatalog.spots are left out of the stored list.
            val cityList = obj.optJSONObject("pages").optJSONArray("link")

            WeatherState.instance.cities = (0 until cityList.length())
                .map { City(cityList.optJSONObject(it)) }
                .filter { LegendCatalog.spots.contains(it.title).not() }
            body?.close()

            return@fromCallable WeatherState.instance.cities!!
        }
    }

    fun observeCityForecast(cityTitle: String?, cityPath: String, postToUi: Boolean = false, forceRefresh: Boolean = false): Observable<CityForecast> {
        val formatDay = "yyyyMMdd"
        val dayFormatter = SimpleDateFormat(formatDay, Locale.ITALIAN)

        // forceRefresh limits the request to today's file; otherwise it covers today plus four
        // days. The path is first renamed from .xml to .json, then the day is inserted, so offset
        // 1 turns a/b.xml into a/b-yyyyMMdd.json for tomorrow. Both replace calls act on every
        // occurrence in the path.
        val toCacheFor = (0 until if (forceRefresh) 1 else 5).map {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.add(Calendar.DAY_OF_YEAR, it)
            cityPath.replace(".xml", ".json").replace(".json", "-${dayFormatter.format(calendar.time)}.json")
        }

        // Each failed day becomes an empty CityDayForecast, so the zip still emits once all
        // requests finish.
        val sources = toCacheFor.map { observeDataFile(it).onErrorReturnItem(CityDayForecast(JSONObject())) }
        // zip would emit nothing for an empty source list
        val zipped: Observable<List<CityDayForecast>> = if (sources.isEmpty()) {
            Observable.just(emptyList())
        } else {
            Observable.zip(sources) { it.toList() }.map { it as List<CityDayForecast> }
        }

        return zipped
            .map {
                // Days without forecasts are dropped and the rest are ordered by the dayId of
                // their first entry. The filter keeps first() from throwing. An empty result still
                // builds a CityForecast.
                val forecast = CityForecast(cityTitle, cityPath, it
                    .filter { it.forecasts.isNotEmpty() }
                    .sortedWith(Comparator { a, b -> compareValues(a.forecasts.first().dayId, b.forecasts.first().dayId) })
                )

                // cityMapping pairs this forecast with the 15-day report. Only the first half is
                // replaced here and the second is kept, while observe15DayForecast does the
                // reverse, so the two results can arrive in either order.
                if (postToUi) WeatherState.instance.cityMapping = Pair(forecast, WeatherState.instance.cityMapping?.second)
                return@map forecast
            }
    }

    fun observe15DayForecast(cityName: String, cityPath: String, postToUi: Boolean? = false): Observable<WeatherReport> {
        return Observable.fromCallable {
            val request = Request.Builder()
                .url("$dataHost/previ/ita/xml/app/dati/15g/${cityPath.replace(".xml", "_15g.json")}")
                .build()

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception()
            }

            val body = response.body
            val obj = JSONObject(body?.string())
            val forecast = WeatherReport(obj.optJSONObject("dati"), cityName)
            body?.close()

            // postToUi is nullable; only true publishes, so null behaves like false.
            if (postToUi == true) WeatherState.instance.cityMapping = Pair(WeatherState.instance.cityMapping?.first, forecast)
            return@fromCallable forecast
        }
    }
}
