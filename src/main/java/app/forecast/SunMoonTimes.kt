/*
 * Carries sun and moon rise and set times as four strings read from JSON, checks them with
 * hasValidTimes, and parcels them. writeToParcel and createFromParcel move the fields in the same
 * order: sunStart, sunStop, moonStart, moonStop. Changing the order in one of them means changing
 * it in the other.
 */
package app.forecast

import android.os.Parcel
import android.os.Parcelable
import com.tallania.lammamobile.utils.isNumericCode
import org.json.JSONObject

class SunMoonTimes(
  val sunStart: String,
  val sunStop: String,
  val moonStart: String,
  val moonStop: String
) : Parcelable {
  /**
   * optString gives "" for absent keys, which makes hasValidTimes return false.
   */
  constructor(json: JSONObject) : this(
    sunStart = json.optString("sole_sorge"),
    sunStop = json.optString("sole_tramonta"),
    moonStart = json.optString("luna_sorge"),
    moonStop = json.optString("luna_tramonta")
  )

  /**
   * True only when all four times are non-blank and each one passes isNumericCode.
   */
  fun hasValidTimes() =
    sunStart.isNotBlank() && sunStart.isNumericCode() &&
      sunStop.isNotBlank() && sunStop.isNumericCode() &&
      moonStart.isNotBlank() && moonStart.isNumericCode() &&
      moonStop.isNotBlank() && moonStop.isNumericCode()

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(sunStart)
    out.writeString(sunStop)
    out.writeString(moonStart)
    out.writeString(moonStop)
  }

  class SunMoonTimesCreator : Parcelable.Creator<SunMoonTimes?> {
    override fun createFromParcel(parcel: Parcel): SunMoonTimes? {
      return SunMoonTimes(
        sunStart = parcel.readString()!!,
        sunStop = parcel.readString()!!,
        moonStart = parcel.readString()!!,
        moonStop = parcel.readString()!!
      )
    }

    override fun newArray(size: Int): Array<SunMoonTimes?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SunMoonTimes?> = SunMoonTimesCreator()
  }
}
