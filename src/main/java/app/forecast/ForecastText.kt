/*
 * Wraps one string taken from the JSON key "value" and makes it Parcelable by writing only that
 * string, which the CREATOR reads back into a new instance.
 */
package app.forecast

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ForecastText(val value: String) : Parcelable {
  constructor(json: JSONObject) : this(value = json.optString("value"))

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(value)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ForecastText?> = object : Parcelable.Creator<ForecastText?> {
      override fun createFromParcel(parcel: Parcel): ForecastText? {
        // The parcel must hold exactly the string written by writeToParcel, read back as its first
        // value.
        return ForecastText(value = parcel.readString()!!)
      }

      override fun newArray(size: Int): Array<ForecastText?> {
        return arrayOfNulls(size)
      }
    }
  }
}
