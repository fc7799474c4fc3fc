package app.forecast

import android.os.Parcel
import android.os.Parcelable
import ka.A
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
   * A blank key ignores value and gives the "_nessuno.png" name. Otherwise value is appended: for
   * example, value "2" gives "..._2.png".
   */
  constructor(key: String, value: String) {
    this.descr = key

    if (descr.isBlank()) {
      imageName = key.A("mareggiate", "mare").plus("_nessuno.png")
    } else {
      imageName = key.A("mareggiate", "mare").plus("_").plus(value).plus(".png")
    }
  }

  override fun describeContents() = 0

  // Only a marker is written; descr and imageName are not parcelled
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(1)
  }

  class RiskCreator : Parcelable.Creator<RiskLevel> {
    override fun createFromParcel(source: Parcel): RiskLevel {
      // Consumes the single marker int so the parent stream stays aligned.
      source.readInt()
      return RiskLevel()
    }

    override fun newArray(size: Int): Array<RiskLevel?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<RiskLevel> = RiskCreator()
  }
}
