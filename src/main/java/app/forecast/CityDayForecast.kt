/*
 * Holds one city's forecast for one day. It is built from the feed's JSON, or restored from a
 * Parcel so that it can travel in Bundles. The JSON constructor reads the city, the update time,
 * an optional almanac and the hourly entries. writeToParcel and CREATOR must read and write the
 * same fields in the same order.
 */
package app.forecast

import android.os.Parcel
import android.os.Parcelable
import com.tallania.lammamobile.utils.getJsonObjectOrNull
import com.tallania.lammamobile.utils.getJsonArrayOrNull
import org.json.JSONObject
import java.util.Date

class CityDayForecast(
    val city: String,
    val updateDate: Date,
    val almanac: SunMoonTimes?,
    val forecasts: List<HourlyForecast>
) : Parcelable {

    /**
     * Entries with an empty timeLabel are dropped only here; forecasts keeps them all and is what
     * gets parcelled.
     */
    val nonEmptyForecasts = forecasts.filter { it.timeLabel.isNotEmpty() }

    /**
     * Missing keys fall back to defaults: no comune gives "", no time_ms gives the epoch (0 ms),
     * no almanacco gives a null almanac, and no previsione gives an empty list.
     */
    constructor(obj: JSONObject) : this(
        obj.optString("comune", ""),
        Date(obj.optLong("time_ms")),
        obj.getJsonObjectOrNull("almanacco")?.let {
            val sunMoonTimes = SunMoonTimes(it)
            // Times that fail the check give a null almanac rather than an unusable one.
            if (sunMoonTimes.hasValidTimes()) {
                sunMoonTimes
            } else {
                null
            }
        },
        obj.getJsonArrayOrNull("previsione")?.run {
            (0 until length()).map {
                // Entries are read with optJSONObject, so an entry that is not an object reaches
                // HourlyForecast as null.
                HourlyForecast(optJSONObject(it))
            }
        } ?: emptyList()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match createFromParcel: city, date, a 0/1 almanac flag, the almanac, the
     * forecast count, then each forecast.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(city)
        dest.writeSerializable(updateDate)
        // The flag lets a null almanac survive the round trip. createFromParcel reads it first and
        // reads an almanac only when the flag is 1.
        if (almanac == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            almanac.writeToParcel(dest, flags)
        }
        dest.writeInt(forecasts.size)
        forecasts.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CityDayForecast> {
        /**
         * Reads the fields in writeToParcel's order. A null city string fails at !! with
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel) = CityDayForecast(
            city = parcel.readString()!!,
            updateDate = parcel.readSerializable() as Date,
            almanac = if (parcel.readInt() == 0) null else SunMoonTimes.CREATOR.createFromParcel(parcel),
            forecasts = (0 until parcel.readInt()).map { HourlyForecast.CREATOR.createFromParcel(parcel) }
        )

        override fun newArray(size: Int): Array<CityDayForecast?> {
            return arrayOfNulls(size)
        }
    }
}
