/*
 * Carries an image's description, name and type, read from JSON, and lets it be written to and
 * rebuilt from an Android Parcel.
 */
package app.forecast

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class WeatherImage(
    val descr: String,
    val imageName: String,
    val imageType: String
) : Parcelable {

    constructor(obj: JSONObject) : this(
        obj.optString("descr"),
        obj.optString("image_name"),
        obj.optString("image_type")
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the order of the reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(descr)
        dest.writeString(imageName)
        dest.writeString(imageType)
    }

    companion object CREATOR : Parcelable.Creator<WeatherImage> {
        /**
         * Each read is asserted non-null; this holds for values built from JSON, since optString
         * always returns a string.
         */
        override fun createFromParcel(parcel: Parcel) = WeatherImage(
            descr = parcel.readString()!!,
            imageName = parcel.readString()!!,
            imageType = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<WeatherImage?> {
            return arrayOfNulls(size)
        }
    }
}
