package app.forecast

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class RiskLevel : Parcelable {
  lateinit var descr: String
  lateinit var imageName: String

  /**
   * This leaves both lateinit fields unset, so reading them throws.
   */
  constructor()

  constructor(json: JSONObject) {
    this.descr = json.optString("descr")
    this.imageName = json.optString("image_name")
  }

  /**
   * A blank value gives the "<key>_nessuno.png" name. Otherwise value is appended: for
   * example, value "2" gives "..._2.png".
   */
  constructor(key: String, value: String) {
    this.descr = key

    if (value.isBlank()) {
      imageName = key.replace("mareggiate", "mare").plus("_nessuno.png")
    } else {
      imageName = key.replace("mareggiate", "mare").plus("_").plus(value).plus(".png")
    }
  }

  override fun describeContents() = 0

  // descr and imageName are parcelled, so a restored alert screen keeps its rows
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(descr)
    dest.writeString(imageName)
  }

  class RiskCreator : Parcelable.Creator<RiskLevel> {
    override fun createFromParcel(source: Parcel): RiskLevel {
      // Reads back descr and imageName in the order they were written.
      return RiskLevel().apply { descr = source.readString()!!; imageName = source.readString()!! }
    }

    override fun newArray(size: Int): Array<RiskLevel?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<RiskLevel> = RiskCreator()
  }
}
