/*
 * Shows a splash screen with an auto-scrolling carousel of weather icons while forecast data
 * loads, then opens the main screen or onboarding. The city list is fetched first. Only when it
 * succeeds are the other repository streams subscribed together, and each one's termination is
 * counted until all have ended, which calls proceedToApp. If the city list fails, the carousel
 * stops and error and retry views appear, and retrying runs loadForecasts again. Carousel state
 * (scrollOffset, the adapter's selectedIndex, the scroll listener and the timer) is shared by
 * setupRecyclerView, the scroll callbacks and scrollToPosition, all of which run on the UI thread.
 */
package com.tallania.lammamobile.ui.splash

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R
import app.databinding.ActivitySplashBinding
import app.forecast.FavoriteItem
import app.forecast.WeatherState
import app.legend.DeeplinkIntentChecker
import app.resources.WeatherRepository
import splash.SplashAdapter
import com.tallania.lammamobile.ui.main.MainActivity
import com.tallania.lammamobile.ui.onboarding.OnboardingActivity
import com.tallania.lammamobile.ui.widget.WidgetProvider
import com.tallania.lammamobile.utils.SlowLinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

class SplashActivity : AppCompatActivity() {
    /**
     * Width of one carousel item in dp. Multiplied by display density, it centers an item through
     * padding and turns the pixel scroll offset into an item index.
     */
    private val itemWidthDp = 110
    private var timer: Timer? = null
    /**
     * Accumulated horizontal scroll in pixels. It is seeded when the carousel is set up and grows
     * by each onScrolled dx.
     */
    private var scrollOffset = 0
    /**
     * Kept so that a retry can detach the listener registered by the earlier setup.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    private val disposables = CompositeDisposable()

    //region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Written before the deeplink check, so it runs even when the splash screen is skipped.
        getSharedPreferences("LaMMA-prefs", MODE_PRIVATE).edit().putInt("appVersionCode", 442).apply()

        // Cities already loaded and a deeplink: skip the splash
        if (WeatherState.instance.hasCities && intent != null && DeeplinkIntentChecker.hasDeeplink(intent)) {
            proceedToApp()
            return
        }

        // On the skip path above, binding is never assigned, so that path must not touch it.
        // proceedToApp and onDestroy don't.
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadForecasts()
        binding.retryButton.setOnClickListener { loadForecasts() }
        binding.errorText.setOnClickListener { loadForecasts() }
    }

    private lateinit var binding: ActivitySplashBinding

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending subscriptions so their callbacks no longer reach this activity's
        // views, and stops the carousel ticks.
        disposables.dispose()
        cancelTimer()
    }

    //endregion

    //region Private methods

    private fun proceedToApp() {
        // Stops the carousel ticks before this activity finishes.
        cancelTimer()
        updateWidgets()
        val prefs = getSharedPreferences("LaMMA-prefs", MODE_PRIVATE)
        // On a first launch, onboarding opens and both tutorial flags are set, so later launches
        // go straight to MainActivity.
        if (prefs.getBoolean("tutorialShown", false)) {
            val mainActivity = Intent(applicationContext, MainActivity::class.java)
            // Deeplink extras are forwarded only to MainActivity. The onboarding path drops them.
            intent?.getStringExtra("deeplink_city_url")?.let { mainActivity.putExtra("deeplink_city_url", it) }
            intent?.getStringExtra("deeplink_tuscany")?.let { mainActivity.putExtra("deeplink_tuscany", it) }
            startActivity(mainActivity)
            finish()
        } else {
            prefs.edit().putBoolean("tutorialShown", true).putBoolean("widgetTutorialShown", true).apply()
            startActivity(Intent(applicationContext, OnboardingActivity::class.java))
            finish()
        }
    }

    private fun loadForecasts() {
        // Resets every view to the loading state, which also clears the error state when the user
        // retries.
        binding.progressBar.visibility = View.GONE
        binding.loadingText.visibility = View.VISIBLE
        binding.errorText.visibility = View.GONE
        binding.retryButton.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE

        // Posted so that the RecyclerView has been measured and its width is available for the
        // padding calculation.
        binding.recyclerView.post {
            setupRecyclerView()
        }

        val observeList = mutableListOf(
            WeatherRepository.clearImageCache(this),
            WeatherRepository.observeResources(this),
            WeatherRepository.observeWeekForecast(),
            WeatherRepository.observeToscanaForecast15(),
            WeatherRepository.observeMountainForecast(),
            WeatherRepository.observeSeaCoastBulletin(),
            WeatherRepository.observeOpenSeaBulletin(),
            WeatherRepository.observeRss()
        )
        val favoriteHome = FavoriteItem.findHome(this)
        // Only a home favorite of type City adds two streams. For example, the deeplink "city/abc"
        // becomes "abc.xml". replace removes every "city/" in the string, not just the first.
        val dayForecastCityData: Pair<String, String>? = if (favoriteHome != null && favoriteHome.type == FavoriteItem.FavoriteType.City)
            Pair(first = favoriteHome.title, second = favoriteHome.deeplink.replace("city/", "") + ".xml")
        else null

        dayForecastCityData?.let { cityData ->
            observeList.add(WeatherRepository.observeCityForecast(cityData.first, cityData.second, postToUi = true))
            observeList.add(WeatherRepository.observe15DayForecast(cityData.first, cityData.second, postToUi = true))
        }

        // Read after the optional city streams are added, so it is 8 without a home city and 10
        // with one.
        val serviceCount = observeList.size
        val cityListServiceCall = WeatherRepository.observeCityList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            cityListServiceCall.subscribe(
                {
                    // A new counter for each city-list emission, updated only on the main thread.
                    var completedCalls = 0
                    // materialize turns completion and errors into ordinary items, so one failing
                    // service does not end the merged stream. Dropping the onNext items leaves
                    // exactly one item per service. For example, 10 services with 2 failures still
                    // produce 10 items.
                    val apiObserver = Observable.fromIterable(observeList).flatMap {
                        // One item per service when it ends, completed or failed. When the counter
                        // reaches serviceCount, the app moves on.
                        it.observeOn(Schedulers.io()).materialize().filter { n -> !n.isOnNext }
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    disposables.add(apiObserver.subscribe(
                        {
                            if (++completedCalls == serviceCount) {
                                proceedToApp()
                            }
                        },
                        {
                            // Errors are ignored
                        }
                    ))
                },
                {
                    // City list failure: the carousel stops and only the error text and retry
                    // button remain visible.
                    cancelTimer()
                    binding.progressBar.visibility = View.GONE
                    binding.loadingText.visibility = View.GONE
                    binding.errorText.visibility = View.VISIBLE
                    binding.retryButton.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }
            )
        )
    }

    private fun setupRecyclerView() {
        binding.loadingText.visibility = View.GONE

        val list = listOf(
            R.drawable.poco_nuvoloso,
            R.drawable.pioggia_debole,
            R.drawable.neve_sole2,
            R.drawable.pioggia_sole3_luna,
            R.drawable.stratificata2,
            R.drawable.temporale_pom,
            R.drawable.coperto,
            R.drawable.sereno,
            R.drawable.pioggia_debole1,
            R.drawable.nuvoloso,
            R.drawable.temporale,
            R.drawable.sereno_luna
        )
        val adapter = SplashAdapter(binding.recyclerView, list)
        // Starts at 12, the list size, and is then moved forward one step per timer tick.
        adapter.selectedIndex = list.size

        // A retry reruns this setup on the same RecyclerView, which already has the snap helper's
        // fling listener from the first run.
        try {
            LinearSnapHelper().attachToRecyclerView(binding.recyclerView)
        } catch (ex: IllegalStateException) {
            // A fling listener may already be set
        }

        binding.recyclerView.layoutManager = SlowLinearLayoutManager(binding.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        // Padding that centers one item. For example, a width of 1080 px at density 2.0 gives
        // items of 220 px and an offset of 540 - 110 = 430.
        val offset = (binding.recyclerView.width / 2 - itemWidthDp * resources.displayMetrics.density / 2).toInt()
        binding.recyclerView.setPadding(offset, 0, offset, 0)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter
        // A second post, so scrolling happens after the layout manager, padding and adapter set
        // above are applied.
        binding.recyclerView.post {
            // Not once the error is shown: the city list may fail before the carousel is set up
            if (isFinishing || binding.errorText.visibility == View.VISIBLE) return@post

            binding.recyclerView.scrollToPosition(adapter.selectedIndex)
            // Seeds the pixel offset from the starting index. With the numbers above and
            // selectedIndex 12, it is 430 + 220 * 11 = 2850.
            scrollOffset = offset + (itemWidthDp * binding.recyclerView.resources.displayMetrics.density * (adapter.selectedIndex - 1)).toInt()

            adapter.refresh()
            // A retry sets the carousel up again: the listener of the earlier setup goes
            scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
            binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // When scrolling stops, the selection is set to the item index nearest the
                        // accumulated offset.
                        val index = Math.round(scrollOffset.toDouble() / (itemWidthDp * recyclerView.resources.displayMetrics.density)).toInt()
                        scrollToPosition(index)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Also receives the dx of the timer's smooth scrolls, so the highlighted item
                    // follows the automatic movement.
                    scrollOffset += dx
                    val index = Math.round(scrollOffset.toDouble() / (itemWidthDp * recyclerView.resources.displayMetrics.density)).toInt()
                    scrollToPosition(index)
                }
            }.also { scrollListener = it })

            binding.loadingText.visibility = View.VISIBLE
            // Advances one item every 750 ms, after an initial 750 ms delay. TimerTask runs on a
            // background thread, so the view work goes through runOnUiThread.
            timer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            if (isFinishing) return@runOnUiThread
                            // The adapter is read from the view on each tick rather than captured
                            // at setup.
                            val currentAdapter = binding.recyclerView.adapter as SplashAdapter
                            binding.recyclerView.smoothScrollToPosition(currentAdapter.selectedIndex + 1)
                        }
                    }
                }, 750, 750)
            }
        }
    }

    private fun cancelTimer() {
        // Stops future ticks. A retry's setup later replaces the field with a new Timer.
        timer?.cancel()
    }

    private fun updateWidgets() {
        // Broadcasts an update for every widget id registered to WidgetProvider, so the widgets
        // redraw after the data has loaded.
        val intent = Intent(this, WidgetProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val appWidgetManager = AppWidgetManager.getInstance(application)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(application, WidgetProvider::class.java))
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
        sendBroadcast(intent)
    }

    private fun scrollToPosition(position: Int) {
        // Posted so the adapter changes after the current scroll callback returns, and not at all
        // once the activity is finishing.
        binding.recyclerView.post {
            if (isFinishing) return@post
            val currentAdapter = binding.recyclerView.adapter as SplashAdapter
            currentAdapter.selectedIndex = position
            currentAdapter.refresh()
        }
    }

    //endregion
}
