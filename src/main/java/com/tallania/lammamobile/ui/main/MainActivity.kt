/*
 * Hosts a drawer with a sidebar list beside a fragment container, and swaps screens into that
 * container. Some sidebar choices open a fragment directly. Others first fetch data from
 * WeatherRepository on the io scheduler, observe it on the main thread, and then show a fragment
 * or a dialog. On first creation it picks the start screen from deep-link extras or the saved home
 * favorite, asks for location permission, and takes a single location fix to find the nearest city
 * within 20 km for the sidebar header. Every Rx subscription goes into one CompositeDisposable
 * that is disposed in onDestroy, and city data is shared through WeatherState.instance.
 */
package com.tallania.lammamobile.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import beach.BeachFragment
import app.forecast2.CityFragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.onesignal.OneSignal
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.ui.alert.MeteoAlertFragment
import com.tallania.lammamobile.ui.onboarding.OnboardingActivity
import com.tallania.lammamobile.ui.splash.SplashActivity
import com.tallania.lammamobile.utils.AnalyticsHelper
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.distanceMeters
import com.tallania.lammamobile.utils.applyStatusBarPaddingToView
import databinding.ActivityMainBinding
import dialogs.DialogHelper
import app.forecast.CityForecast
import app.forecast.FavoriteItem
import app.forecast.RiskLevel
import app.forecast.WeatherState
import app.models.ModelsFragment
import app.mountain.MountainFragment
import observations.ObservationsFragment
import app.resources.WeatherRepository
import app.sea.SeaFragment
import app.tuscany.TuscanyFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Main screen with a sliding sidebar that allows the user to open different screens
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate, so every other member can use it once onCreate has run.
     */
    private lateinit var binding: ActivityMainBinding

    /**
     * Nullable and read with ?. in the location and forecast callbacks.
     */
    private var sidebarAdapter: SidebarAdapter? = null

    private var locationClient: FusedLocationProviderClient? = null

    /**
     * True for 2000 ms after a back press on an empty back stack, and it decides whether the next
     * press leaves the activity.
     */
    private var exitPending = false

    /**
     * Holds every Rx subscription made here; disposing it in onDestroy stops results from reaching
     * a destroyed activity.
     */
    private val disposables = CompositeDisposable()

    /**
     * The checks run in a fixed order: close an open drawer first, then pop the back stack, then
     * require a double press to exit. For example, with an empty back stack the first press only
     * shows the toast, and a second press within 2 s calls super and leaves.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            return
        }

        if (exitPending || supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            exitPending = true
            Toast.makeText(this, R.string.home_exit_prompt, Toast.LENGTH_SHORT).show()

            // The no-argument Handler uses the looper of the current thread, which here is the
            // main thread.
            Handler().postDelayed({
                // resets a flag for @onBackPressed
                exitPending = false
            }, 2000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // recreated from a saved state: restart through the splash screen
        if (savedInstanceState != null) {
            // finishAffinity closes this activity and those below it with the same affinity, so
            // only the splash flow remains.
            startActivity(Intent(applicationContext, SplashActivity::class.java))
            finishAffinity()
            return
        }

        binding.recyclerView.applyStatusBarPaddingToView()
        // A non-null fragment class always wins. Otherwise the literal names "Video", "Home" and
        // "Allerta" pick an action, and any other name with a null class only closes the drawer.
        sidebarAdapter = SidebarAdapter().also {
            it.setListener(object : SidebarAdapter.SidebarListener {

                override fun onHeaderSelected(city: CityForecast) {
                    loadCityForecast(city.cityName, city.url)
                }

                override fun onMenuItemSelected(name: String, fragmentClass: Class<out Fragment>?) {
                    // newInstance by reflection needs a public no-argument constructor on the
                    // fragment class.
                    if (fragmentClass != null) supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragmentClass.newInstance()).commit()
                    else if (name == "Video") {
                        // The progress dialog stays open until playVideo dismisses it or
                        // showLoadError replaces it with an error.
                        DialogHelper.showProgress(this@MainActivity)
                        disposables.add(WeatherRepository.observeLatestVideoId().subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(::playVideo, ::showLoadError))
                    } else if (name == "Home") {
                        loadInitialScreen()
                    } else if (name == "Allerta") {
                        // showAlerts or logAlertError dismisses this dialog, but only while the
                        // activity is not finishing.
                        DialogHelper.showProgress(this@MainActivity)
                        disposables.add(WeatherRepository.observeAlerts().subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(::showAlerts, ::logAlertError))
                    }
                    // Runs for every selection, even while a request started above is still
                    // loading.
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                }
            })
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = sidebarAdapter

        // Must be set before requestLocationUpdates, which uses it with ?. and would otherwise do
        // nothing.
        locationClient = LocationServices.getFusedLocationProviderClient(this)

        // Called before the permission check, so content appears whatever the user answers.
        loadInitialScreen()

        // Asks only when the permission is missing and no rationale is due. In every other case
        // requestLocationUpdates runs and checks the permission again itself. Request code 100 is
        // matched in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // request permissions if necessary
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                                             Manifest.permission.ACCESS_COARSE_LOCATION), 100)
        }
        else {
            requestLocationUpdates()
        }

        showWidgetTutorial()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Called whatever the grant results are; requestLocationUpdates starts updates only if
        // fine location was granted.
        if (requestCode == 100) {
            requestLocationUpdates()
        }
    }

    /**
     * Pairs each known city with its distance from the fix, keeps those under 20000 m and takes
     * the nearest. For example, cities at 5 km and 12 km give the 5 km one, while all beyond 20
     * km, or a null city list, gives null and clears the header mapping. When the nearest title
     * matches the current mapping, nothing is fetched.
     */
    private fun findNearestCity(location: Location) {
        Logger.logDebug(MainActivity::class.java.simpleName, ">>> Got location: ${location.latitude} - ${location.longitude} - ${Date(location.time)} - ${location.accuracy} m accuracy")

        val closest = WeatherState.instance.cities?.map { city ->
            city to location.distanceMeters(city.lat, city.lon)
        }?.filter { it.second < 20000 }?.sortedBy { it.second }?.firstOrNull()
        if (closest != null && closest.first.title != WeatherState.instance.cityForecastMapping?.first?.title) {
            Logger.logDebug(MainActivity::class.java.simpleName, ">>> Nearest city is: ${closest.first.title} at ${closest.second.toInt()} meters")

            disposables.add(WeatherRepository.observeCityForecast(closest.first.title, closest.first.url).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ forecast ->
                        WeatherState.instance.cityForecastMapping = closest.first to forecast
                        // Position 0 is the sidebar header, which shows the nearest city's
                        // forecast.
                        sidebarAdapter?.notifyItemChanged(0)
                    }, { _ ->
                        Logger.logDebug(MainActivity::class.java.simpleName, "Failed to get forecast for nearest city")
                    }))
        }
        else if (closest == null) {
            // invalidate mapping
            WeatherState.instance.cityForecastMapping = null
            sidebarAdapter?.notifyItemChanged(0)
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        // Called on each call, before the permission check.
        OneSignal.promptLocation()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // location updates are only requested if the permission has been granted
            val request = LocationRequest().apply {
                setInterval(5000)
                setFastestInterval(500)
                setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            }
            locationClient?.requestLocationUpdates(request, object : LocationCallback() {

                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    locationResult.lastLocation?.let { l ->
                        findNearestCity(l)
                    }
                    // Unregisters after the first result, so findNearestCity runs once for each
                    // call to requestLocationUpdates.
                    locationClient?.removeLocationUpdates(this)
                }
            }, Looper.myLooper() ?: Looper.getMainLooper())
        }
    }

    private fun showWidgetTutorial() {
        val prefs = getSharedPreferences("LaMMA-prefs", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("widgetTutorialShown", false)) {
            // save flag as soon as possible
            prefs.edit().putBoolean("widgetTutorialShown", true).apply()
            // Opens onboarding with fromSettings set and initialPage 4; the flag above keeps this
            // to the first launch.
            val i = Intent(this, OnboardingActivity::class.java)
            i.putExtra("fromSettings", true)
            i.putExtra("initialPage", 4)
            startActivity(i)
        }
    }

    // ---

    private fun loadInitialScreen() {
        // Priority order: deep-link city URL, then the Tuscany deep link, then the saved home
        // favorite, and Tuscany as the fallback. Each deep-link extra is removed after use, so a
        // later "Home" selection does not replay it.
        val deepLinkCityUrl = intent?.getStringExtra("deeplink_city_url")
        if (deepLinkCityUrl != null) {
            // Looks for cached data in order: widget caches by URL, then the nearest-city
            // mapping's forecast if its URL matches, then the first part of cityMapping. Plain
            // .let runs even when takeIf returns null, which is what reaches the cityMapping
            // branch.
            val cityForecast = WeatherState.instance.widgetCaches.values.find { it.cachedData?.url == deepLinkCityUrl }?.cachedData
                    ?: WeatherState.instance.cityForecastMapping?.takeIf { it.first?.url == deepLinkCityUrl }.let { mapping ->
                        if (mapping != null) mapping.second
                        else WeatherState.instance.cityMapping?.takeIf { it.first?.url == deepLinkCityUrl }?.first
                    }
            // The 15-day report comes only from cityMapping, and only when its URL matches;
            // otherwise it is null.
            val weatherReport = WeatherState.instance.cityMapping?.takeIf { it.first?.url == deepLinkCityUrl }?.second
            // Falls back to an empty title when no known city has this URL.
            val title = WeatherState.instance.cities?.firstOrNull { it.url == deepLinkCityUrl }?.title ?: ""
            val fragment = CityFragment.newInstance(name = title, url = deepLinkCityUrl, cachedData = cityForecast, report = weatherReport)
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
            intent?.removeExtra("deeplink_city_url")
        }
        else if (intent?.getStringExtra("deeplink_tuscany") != null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, TuscanyFragment.newInstance()).commit()
            intent?.removeExtra("deeplink_tuscany")
        }
        else {
            // A null result means no home favorite is saved, so Tuscany is shown.
            val favorite = FavoriteItem.findHome(this)
            if (favorite == null) {
                supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, TuscanyFragment.newInstance()).commit()
            }
            else {
                showDestination(favorite)
            }
        }
    }

    /**
     * Show the drawer layout
     */
    fun openDrawer() {
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    /**
     * A null favorite does nothing. Each branch strips its type prefix from the deeplink, for
     * example "beach/x" becomes "x"; replace removes every occurrence, not only the first.
     */
    fun showDestination(favorite: FavoriteItem?) {
        if (favorite != null) {
            val fragment = when(favorite.type) {
                FavoriteItem.FavoriteType.Sea -> SeaFragment.newInstance(favorite.deeplink.replace("sea/", ""))
                FavoriteItem.FavoriteType.Beach -> BeachFragment.newInstance(favorite.deeplink.replace("beach/", ""))
                FavoriteItem.FavoriteType.Mountain -> MountainFragment.newInstance(favorite.deeplink.replace("mountain/", ""))
                FavoriteItem.FavoriteType.Observation -> ObservationsFragment.newInstance(favorite.deeplink.replace("observation/", ""))
                FavoriteItem.FavoriteType.Model -> ModelsFragment.newInstance(favorite.deeplink.replace("model/", ""))
                // The URL becomes the stripped deeplink plus ".xml", for example "city/abc" gives
                // "abc.xml". Cached data and the report are reused only for the home favorite
                // whose cityMapping name matches the title, ignoring case.
                FavoriteItem.FavoriteType.City -> {
                    CityFragment.newInstance(name = favorite.title,
                                             url = favorite.deeplink.replace("city/", "") + ".xml",
                                             cachedData = if (favorite.home && WeatherState.instance.cityMapping?.first != null && WeatherState.instance.cityMapping?.first?.cityName?.lowercase() == favorite.title.lowercase()) WeatherState.instance.cityMapping?.first else null,
                                             report = if (favorite.home && WeatherState.instance.cityMapping?.second != null && WeatherState.instance.cityMapping?.second?.cityName?.lowercase() == favorite.title.lowercase()) WeatherState.instance.cityMapping?.second else null)
                }
            }
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
        }
    }

    // ---

    private fun playVideo(videoId: String) {
        // Closes the progress dialog opened by the "Video" menu action.
        DialogHelper.dismiss()
        AnalyticsHelper.instance.trackScreen("Video")
        try {
            // The YouTube watch URL is built from the fetched id; without an app that handles it,
            // startActivity throws and the error is only logged.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$videoId")))
        }
        catch (e: Exception) {
            // no available app to open video
            Logger.logException(e)
        }
    }

    /**
     * Shows the same generic message whatever the throwable is, replacing the progress dialog.
     */
    private fun showLoadError(e: Throwable) {
        DialogHelper.showError(this, this.getString(R.string.generic_error))
    }

    private fun showAlerts(alerts: List<RiskLevel>) {
        // Skips the dialog and the fragment transaction when the result arrives after the activity
        // began finishing.
        if (!isFinishing) {
            DialogHelper.dismiss()
            val fragment = MeteoAlertFragment.newInstance(null, alerts, null)
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
        }
    }

    private fun logAlertError(e: Throwable) {
        if (!isFinishing) {
            DialogHelper.dismiss()
            Logger.logException(e)
        }
    }

    /**
     * Two-stage load: the short forecast first, then loadForecast for the 15-day report. One
     * progress dialog stays open across both stages. If the first stage fails, an error dialog is
     * shown and no screen changes.
     */
    fun loadCityForecast(name: String?, cityUrl: String) {
        DialogHelper.show(this, DialogHelper.DialogType.PROGRESS, null)
        disposables.add(WeatherRepository.observeCityForecast(name, cityUrl).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
            loadForecast(name, cityUrl, it)
        }
        , { _ ->
            Logger.logDebug(MainActivity::class.java.simpleName, "Failure on short forecast")
            DialogHelper.showError(this, getString(R.string.generic_error))
        }))
    }

    /**
     * Both outcomes open the city screen with the short forecast. A failed 15-day request only
     * passes a null report. Each branch catches exceptions, such as the IllegalStateException that
     * commit throws after the state has been saved.
     */
    private fun loadForecast(name: String?, url: String, cachedData: CityForecast) {
        disposables.add(WeatherRepository.observe15DayForecast(name ?: "", url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ weatherReport ->
                try {
                    DialogHelper.dismiss()
                    val fragment = CityFragment.newInstance(name = name ?: "", url = url, cachedData = cachedData, report = weatherReport)
                    supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
            , {
                Logger.logDebug(MainActivity::class.java.simpleName, "Failure on 15 days forecast")
                try {
                    DialogHelper.dismiss()
                    val fragment = CityFragment.newInstance(name = name ?: "", url = url, cachedData = cachedData, report = null)
                    supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }))
    }
}
