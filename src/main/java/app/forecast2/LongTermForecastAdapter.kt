/*
 * Binds HourlyForecast entries to long-term preview rows. Each row's date is refDateAtMidnight
 * plus the position plus five days. Two icons are found by name among the drawable resources,
 * using the forecast's symbols. When an icon cannot be found, its view is cleared and the missing
 * name is logged and recorded in Crashlytics. Tapping any row calls the listener, which takes no
 * arguments.
 */
package app.forecast2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.forecast.HourlyForecast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.capitalize
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class LongTermForecastAdapter(
    private val forecasts: List<HourlyForecast>,
    private val refDateAtMidnight: Date,
    private val listener: () -> Unit
)
    : RecyclerView.Adapter<LongTermViewHolder>() {

    private val dateFormat: SimpleDateFormat = SimpleDateFormat("E d", Locale.ITALIAN)

    private fun onItemClick(view: View) {
        listener()
    }

    override fun getItemCount(): Int {
        return forecasts.size
    }

    override fun onBindViewHolder(holder: LongTermViewHolder, position: Int) {
        val forecast = forecasts[position]
        val ctx = holder.itemView.context

        var c = Calendar.getInstance()
        c.time = refDateAtMidnight
        // Position 0 shows the date five days after the reference date; position 2 shows the date
        // seven days after it.
        c.add(Calendar.DAY_OF_MONTH, position + 5)

        holder.title.text = dateFormat.format(c.time).capitalize()

        // The first symbol of type "C" feeds rainImage, with ".png" removed so that the name
        // matches a resource name.
        var imgName =
            forecast.symbols
                .filter { it.imageType == "C" }
                .getOrNull(0)?.imageName
                ?.replace(".png", "")

        // getIdentifier returns 0 for an unknown name, and a null name or context also gives 0,
        // which leads to the else branch.
        var drawableResourceId = imgName?.let { ctx?.resources?.getIdentifier(it, "drawable", ctx.packageName) } ?: 0
        if (drawableResourceId != 0) {
            holder.rainImage.setImageDrawable(ContextCompat.getDrawable(
                holder.rainImage.context,
                drawableResourceId
            ))
        } else {
            holder.rainImage.setImageDrawable(null)
            // When no symbol of the type exists, imgName is null and the message ends in "null".
            val msg = "City: unable to find image: " + imgName
            Logger.logInfo(CityFragment::class.java.simpleName, msg)
            FirebaseCrashlytics.getInstance().recordException(Exception(msg))
        }

        // The same lookup is done for the first symbol of type "T", which feeds tempImage.
        imgName =
            forecast.symbols
                .filter { it.imageType == "T" }
                .getOrNull(0)?.imageName
                ?.replace(".png", "")

        drawableResourceId = imgName?.let { ctx?.resources?.getIdentifier(it, "drawable", ctx.packageName) } ?: 0
        if (drawableResourceId != 0) {
            holder.tempImage.setImageDrawable(ContextCompat.getDrawable(holder.tempImage.context, drawableResourceId))
        } else {
            holder.tempImage.setImageDrawable(null)
            val msg = "City: unable to find image: " + imgName
            Logger.logInfo(CityFragment::class.java.simpleName, msg)
            FirebaseCrashlytics.getInstance().recordException(Exception(msg))
        }

        // Hides the separator after every third row, at positions 2, 5, 8 and so on, while keeping
        // its space in the layout.
        holder.separator.visibility = if ((position + 1) % 3 == 0) View.INVISIBLE else View.VISIBLE

        holder.itemView.setOnClickListener { view -> onItemClick(view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LongTermViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_forecast_preview_longterm, parent, false)

        return LongTermViewHolder(view)
    }
}
