/*
 * Holds one city's report: its name, its update time and its hourly forecasts. The report can be
 * built from a JSON object or moved through a Parcel.
 */
package app.forecast

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import org.json.JSONObject

class WeatherReport(
  val cityName: String,
  val updateDate: Date,
  val previsioni: List<HourlyForecast>
) : Parcelable {
  /**
   * time_ms is read as epoch milliseconds. For each key from previsione6 to previsione14, in
   * order, only the first object of that array is used, so this constructor always yields nine
   * forecasts.
   */
  constructor(json: JSONObject, cityName: String) : this(
    cityName,
    Date(json.optLong("time_ms")),
    listOf("previsione6",
      "previsione7",
      "previsione8",
      "previsione9",
      "previsione10",
      "previsione11",
      "previsione12",
      "previsione13",
      "previsione14").map { HourlyForecast(json.optJSONArray(it).optJSONObject(0)) }
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(cityName)
    // The Date is written as a Serializable, and it is cast back to Date when read.
    dest.writeSerializable(updateDate)
    dest.writeInt(previsioni.size)

    for (i in previsioni) {
      i.writeToParcel(dest, flags)
    }
  }

  class WeatherReportCreator : Parcelable.Creator<WeatherReport> {
    override fun createFromParcel(source: Parcel): WeatherReport {
      val cityName = source.readString()!!
      val updateDate = source.readSerializable() as Date
      val forecastsLength = source.readInt()
      val forecasts = (0 until forecastsLength)
        .map { HourlyForecast.CREATOR.createFromParcel(source) }

      return WeatherReport(cityName, updateDate, forecasts)
    }

    override fun newArray(size: Int): Array<WeatherReport?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<WeatherReport> = WeatherReportCreator()
  }
}
