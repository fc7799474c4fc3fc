/*
 * Keeps the news feed and the placeholder state as LiveData for the fragment to observe through
 * tweets and status. It starts from WeatherState's cached feed, or loads one through
 * WeatherRepository on the io scheduler and delivers it on the main thread. As a
 * GpsTracker.ForecastListener it reloads silently after each finished update.
 */
package app.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.forecast.Feed
import app.forecast.PlaceholderMode
import app.forecast.WeatherState
import app.legend.GpsTracker
import app.resources.WeatherRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the news feed for TwitterFragment: the cached feed when there is one, otherwise it loads
 * it. status tells the fragment whether the placeholder shows and whether it is loading.
 */
class TwitterViewModel : ViewModel(), GpsTracker.ForecastListener {
  private val feed = MutableLiveData<Feed>()
  private val mode = MutableLiveData<PlaceholderMode>()
  /**
   * At most one load is live: each new load disposes the previous one, so an older result cannot
   * overwrite a newer one.
   */
  private var subscription: Disposable? = null

  val tweets: LiveData<Feed> get() = feed
  val status: LiveData<PlaceholderMode> get() = mode

  init {
    WeatherState.instance.feed?.let { show(it) } ?: refresh()
  }

  fun refresh() {
    load(false)
  }

  /**
   * A silent load keeps the shown list and placeholder while it runs and when it fails.
   */
  private fun load(silent: Boolean) {
    if (!silent) {
      mode.value = PlaceholderMode(show = true, animating = true)
    }
    subscription?.dispose()
    subscription = WeatherRepository.observeRss()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ show(it) }, {
        if (!silent) {
          mode.value = PlaceholderMode(show = true, animating = false)
        }
      })
  }

  private fun show(feed: Feed) {
    this.feed.value = feed
    // An empty feed leaves the placeholder up with its message and retry.
    mode.value = PlaceholderMode(show = feed.tweets.isEmpty(), animating = false)
  }

  override fun onUpdateStarted() {
  }

  override fun onUpdateFinished() {
    // A finished update refreshes the feed without showing the spinner, and a failure here leaves
    // the screen unchanged.
    load(true)
  }
}
