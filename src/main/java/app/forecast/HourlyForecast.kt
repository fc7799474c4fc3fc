/*
 * Describes one forecast slot of a day, built either from a JSON object or from a Parcel. The JSON
 * constructor turns JSON nulls into Kotlin nulls for the temperatures, rain chance, alert and
 * risks, so missing data can be told apart from empty text. writeToParcel and ForecastCreator must
 * agree field by field. Plain fields and the symbol list go first, then each nullable non-string
 * field behind a 0/1 presence flag.
 */
package app.forecast

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class HourlyForecast(
  val dayId: Int,
  val ora: String,
  val symbols: List<WeatherImage>,
  val uv: String,
  val temp: String?,
  val tempMax: String?,
  val tempMin: String?,
  val tempPerc: String?,
  val um: String,
  val probRain: Int?,
  val alert: ForecastText?,
  val risks: List<RiskLevel>?
) : Parcelable {
  /**
   * Maps the slot name in ora to a clock time three hours from its neighbours; for example
   * "pomeriggio2" gives "17:00", and any unknown name gives an empty string.
   */
  val timeLabel: String
    get() = when (ora) {
      "notte" -> "2:00"
      "mattina" -> "8:00"
      "mattina2" -> "11:00"
      "pomeriggio" -> "14:00"
      "pomeriggio2" -> "17:00"
      "sera" -> "20:00"
      "sera2" -> "23:00"
      "notte2" -> "5:00"
      else -> ""
    }

  // "simbolo" holds either a single object or an array of objects
  constructor(json: JSONObject) : this(
    json.optInt("idday"),
    json.optString("ora"),
    (if (json.get("simbolo") is JSONObject)
      listOf(WeatherImage(json.optJSONObject("simbolo")))
    else
      (0 until json.optJSONArray("simbolo").length()).map { WeatherImage(json.optJSONArray("simbolo").optJSONObject(it)) }),
    json.optString("uv"),
    (if (!json.isNull("temp"))
      json.optString("temp")
    else
      null),
    (if (!json.isNull("tempMax"))
      json.optString("tempMax")
    else
      null),
    (if (!json.isNull("tempMin"))
      json.optString("tempMin")
    else
      null),
    (if (!json.isNull("tempPerc"))
      json.optString("tempPerc")
    else
      null),
    json.optString("um"),
    (if (!json.isNull("prob_rain"))
      json.optString("prob_rain").toIntOrNull()
    else
      null),
    json
      .optJSONObject("allerta")
      ?.let { ForecastText(it) },
    (if (!json.isNull("rischio"))
      (0 until json.optJSONArray("rischio").length()).map { RiskLevel(json.optJSONArray("rischio").optJSONObject(it)) }
    else
      null)
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(dayId)
    dest.writeString(ora)
    // The symbol count goes first so the reader knows how many WeatherImage entries to consume.
    dest.writeInt(symbols.size)

    for (i in symbols) {
      i.writeToParcel(dest, flags)
    }

    dest.writeString(uv)
    // writeString accepts null, so the optional temperatures need no flag; readString gives them
    // back as null.
    dest.writeString(temp)
    dest.writeString(tempMax)
    dest.writeString(tempMin)
    dest.writeString(tempPerc)
    dest.writeString(um)

    // A parcel Int has no null, so a flag comes before the value: probRain 40 writes 1 then 40,
    // and null writes just 0.
    if (probRain == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(probRain)
    }

    if (alert == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      alert.writeToParcel(dest, flags)
    }

    // Risks are written as a presence flag, then the count, then each entry.
    if (risks == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(risks.size)

      for (i in risks) {
        i.writeToParcel(dest, flags)
      }
    }
  }

  class ForecastCreator : Parcelable.Creator<HourlyForecast> {
    override fun createFromParcel(source: Parcel): HourlyForecast {
      val dayId =
        source.readInt()
      val ora =
        source.readString()!!
      val symbolsLength =
        source.readInt()
      val symbols =
        (0 until symbolsLength).map { WeatherImage.CREATOR.createFromParcel(source) }
      val uv =
        source.readString()!!
      val temp =
        source.readString()
      val tempMax =
        source.readString()
      val tempMin =
        source.readString()
      val tempPerc =
        source.readString()
      val um =
        source.readString()!!
      // The flag is read first, and the value only when the flag is 1, so the read position stays
      // aligned with what writeToParcel wrote.
      val probRain =
        (if (source.readInt() == 0)
          null
        else
          source.readInt())
      val alert =
        (if (source.readInt() == 0)
          null
        else
          ForecastText.CREATOR.createFromParcel(source))
      // After a flag of 1, the count is read inside the range expression, before any entry is
      // read.
      val risks =
        (if (source.readInt() == 0)
          null
        else
          (0 until source.readInt()).map { RiskLevel.CREATOR.createFromParcel(source) })

      return HourlyForecast(
        dayId,
        ora,
        symbols,
        uv,
        temp,
        tempMax,
        tempMin,
        tempPerc,
        um,
        probRain,
        alert,
        risks
      )
    }

    override fun newArray(size: Int): Array<HourlyForecast?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<HourlyForecast> = ForecastCreator()
  }
}
