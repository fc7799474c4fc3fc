/*
 * Groups radar observations, model zones and model samples. It offers two side tasks: warming
 * Glide's cache with the radar images, and refreshing each zone's run date from the server.
 */
package app.forecast

import android.content.Context
import app.resources.WeatherRepository
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class ForecastBundle(
  val observations: List<RadarLayer>,
  val models: List<Zone>,
  val samples: List<ModelSample>
) {
  fun preloadImages(context: Context) {
    // Layers without an image url are skipped; the others are preloaded as bitmaps with RESOURCE
    // disk caching.
    observations
      .filter { it.imageUrl != null }
      .forEach { Glide.with(context)
        .asBitmap()
        .apply(
          RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        )
        .load(it.imageUrl)
        .preload() }
  }

  /**
   * Makes one observeServerTime call per model, in list order.
   */
  fun updateModelDates() {
    models.forEach { it
      .updateDate = WeatherRepository
      .observeServerTime(it.lastRunUrl) }
  }
}
