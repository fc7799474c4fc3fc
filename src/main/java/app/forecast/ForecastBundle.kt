package app.forecast

import android.content.Context
import app.resources.WeatherRepository

class ForecastBundle(
  val observations: List<RadarLayer>,
  val models: List<Zone>,
  val samples: List<ModelSample>
) {
  /**
   * Queues a Glide preload per observation. Entries with a null imageUrl are skipped.
   */
  fun preloadImages(context: Context) {
    observations
      .filter { it.imageUrl != null }
      .forEach { com.bumptech.glide.b.u(context)
        .m()
        .b(
          s2.g()
            .i(e2.a.d)
        )
        .H0(it.imageUrl)
        .K0() }
  }

  /**
   * Makes one fetchServerTime call per model, in list order.
   */
  fun updateModelUrls() {
    models.forEach { it
      .updateDate = WeatherRepository
      .fetchServerTime(it.lastRunUrl) }
  }
}
