/*
 * Binds search result rows, pairing locations[i] with forecasts[i] by index. Each row shows the
 * city name, plus the temperature and weather icon for the current period of the first day. It
 * also shows a UV icon from that day's first forecast, and a GPS marker when the city matches the
 * one in WeatherState.instance.cityForecastMapping. Icons are looked up as drawable resources by
 * name at bind time, and tapping a row passes its City and CityForecast to clickListener.
 */
package app.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.getFinePeriod
import app.forecast.City
import app.forecast.CityForecast
import app.forecast.HourlyForecast
import app.forecast.WeatherState
import java.util.Date

class SearchAdapter : RecyclerView.Adapter<CityViewHolder>() {
    /**
     * Row count follows this list, so forecasts needs an entry at every index this list has.
     */
    var locations: List<City>? = null
    var forecasts: List<CityForecast>? = null
    var clickListener: SearchClickListener? = null

    override fun getItemCount(): Int = locations?.size ?: 0

    override fun onBindViewHolder(viewHolder: CityViewHolder, position: Int) {
        val location = locations?.get(position) ?: return
        // If either list is null, binding stops here and the holder's views are left untouched.
        val forecast = forecasts?.get(position) ?: return
        val context = viewHolder.textView.context
        
        forecast.let {
            val days = it.dailyForecasts
            val hour: HourlyForecast?
            
            hour = days.firstOrNull()?.let {
                val hours = it.nonEmptyForecasts
                // The current period from getFinePeriod indexes the first day's nonEmptyForecasts;
                // an index out of range yields null and clears the temperature and icon.
                val period = Date().getFinePeriod()
                
                hours.getOrNull(period)
            }

            if (hour != null) {
                viewHolder.temperatureView.text = hour.temp.toString() + "\u00b0"
                // The first symbol's image name with ".png" removed is used as the drawable name,
                // e.g. "sun.png" looks up drawable "sun".
                val drawablePrefixName = hour.symbols.first().imageName
                val iconName = drawablePrefixName.replace(".png", "")
                val drawableResId: Int = context.resources.getIdentifier(
                    iconName, "drawable", context.getPackageName()
                )
                // 0 means no such drawable, and the image is cleared.
                val drawable =
                    if (drawableResId != 0) ContextCompat.getDrawable(context, drawableResId) else null

                viewHolder.symbolImageView.setImageDrawable(drawable)
            } else {
                viewHolder.temperatureView.setText("")
                viewHolder.symbolImageView.setImageDrawable(null)
            }
        }

        viewHolder.textView.text = forecast.cityName

        // UV comes from the first entry of forecasts, not nonEmptyForecasts, so it does not depend
        // on the current period.
        val uvHour = forecast.let {
            val days = it.dailyForecasts
            days.firstOrNull()?.let  {
              it.forecasts.firstOrNull()
            }
          }

        if (uvHour != null) {
            // The UV value is appended to "uv_" to name the drawable, e.g. uv 5 looks up uv_5.
            val drawableResId: Int = context.resources.getIdentifier(
                "uv_${uvHour.uv}", "drawable", context.getPackageName()
            )
            if (drawableResId != 0) {
                val drawable =
                    ContextCompat.getDrawable(context, drawableResId)
    
                viewHolder.uvImageView.setImageDrawable(drawable)
            } else {
                // A missing UV drawable clears the image, and the miss is logged and also recorded
                // as a non-fatal Crashlytics exception.
                viewHolder.uvImageView.setImageDrawable(null)
                val message = "Search: unable to find image for uv: ${uvHour.uv}"
                Logger.logInfo(SearchFragment::class.java.simpleName, message)
                FirebaseCrashlytics.getInstance().recordException(Exception(message))
            }
        } else {
            viewHolder.uvImageView.setImageDrawable(null)
        }

        val selectedLocationName = WeatherState.instance.cityForecastMapping?.second?.cityName

        // Matching is by city name only; GONE is set explicitly so that recycled rows drop an
        // earlier marker.
        if (forecast.cityName == selectedLocationName) {
            viewHolder.gpsImageView.visibility = View.VISIBLE
        } else {
            viewHolder.gpsImageView.visibility = View.GONE
        }

        viewHolder.itemView.setOnClickListener { view ->
            onRowClicked(location, forecast, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_search, parent, false)
        return CityViewHolder(view)
    }

    private fun onRowClicked(city: City, cityForecast: CityForecast, view: View?) {
        clickListener?.onCityClicked(city, cityForecast)
    }

    interface SearchClickListener {
        fun onCityClicked(city: City, forecast: CityForecast)
    }
}
