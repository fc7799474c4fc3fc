/*
 * Holds a city's name, url and list of daily forecasts, and moves them through a Parcel.
 * writeToParcel writes the name, the url, the list size and then each day in order.
 * CityForecastCreator must read them back in exactly that order.
 */
package app.forecast

import android.os.Parcel
import android.os.Parcelable

class CityForecast(
  name: String?,
  val url: String,
  val dailyForecasts: List<CityDayForecast>
) : Parcelable {
  /**
   * When name is null, this falls back to the city of dailyForecasts.first().
   */
  var cityName: String? = name ?: dailyForecasts.first().city
    private set

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(cityName)
    dest.writeString(url)
    dest.writeInt(dailyForecasts.size)

    for (i in dailyForecasts) {
      i.writeToParcel(dest, flags)
    }
  }

  class CityForecastCreator : Parcelable.Creator<CityForecast> {
    override fun createFromParcel(source: Parcel): CityForecast {
      val name = source.readString()
      // The url is written from a non-null String, so the !! holds for parcels made by
      // writeToParcel.
      val url = source.readString()!!
      val length = source.readInt()
      // Reads exactly the count that was written; each day consumes its own fields from the shared
      // parcel position.
      val forecasts = (0 until length)
        .map { CityDayForecast.CREATOR.createFromParcel(source) }

      return CityForecast(name, url, forecasts)
    }

    override fun newArray(size: Int): Array<CityForecast?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<CityForecast> = CityForecastCreator()
  }
}
