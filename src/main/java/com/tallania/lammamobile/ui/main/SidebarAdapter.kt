/*
 * Feeds the side menu's RecyclerView. Position 0 is a header with the current forecast for the
 * city held in WeatherState, and the following positions are fixed menu entries, each an icon, a
 * label and an optional fragment class. Every tap goes to the one SidebarListener set through
 * setListener: the header passes its CityForecast, and a menu entry passes its label and class.
 * The header reads the shared state each time it is bound, so a rebind shows the current forecast.
 */
package com.tallania.lammamobile.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.feed.TwitterFragment
import app.forecast.CityForecast
import app.forecast.WeatherState
import app.models.ModelsFragment
import app.mountain.MountainFragment
import app.sea.SeaFragment
import app.settings.SettingsFragment
import app.tuscany.TuscanyFragment
import beach.BeachFragment
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.utils.Logger
import com.tallania.lammamobile.utils.capitalize
import com.tallania.lammamobile.utils.getFinePeriod
import observations.ObservationsFragment
import favorites.FavoritesFragment
import sidebar.ButtonViewHolder
import sidebar.HeaderViewHolder
import java.util.Date

class SidebarAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setListener is called; while it is null, taps do nothing.
     */
    private var listener: SidebarListener? = null

    private val headerViewType = 0
    private val buttonViewType = 1
    /**
     * Each entry is icon resource, label and fragment class. Exactly three entries, Home, Allerta
     * and Video, have no class and pass null to the listener.
     */
    private val menuItems = listOf(
        Triple(
            R.drawable.home, "Home", null
        ),
        Triple(
            R.drawable.toscana, "Toscana", TuscanyFragment::class.java
        ),
        Triple(
            R.drawable.allerta, "Allerta", null
        ),
        Triple(
            R.drawable.mare, "Mare largo", SeaFragment::class.java
        ),
        Triple(
            R.drawable.costa, "Costa", BeachFragment::class.java
        ),
        Triple(
            R.drawable.montagna, "Montagna", MountainFragment::class.java
        ),
        Triple(
            R.drawable.osservazioni, "Osservazioni", ObservationsFragment::class.java
        ),
        Triple(
            R.drawable.modelli, "Modelli", ModelsFragment::class.java
        ),
        Triple(
            R.drawable.video, "Video", null
        ),
        Triple(
            R.drawable.preferiti, "Preferiti", FavoritesFragment::class.java
        ),
        Triple(
            R.drawable.twitter, "News Twitter", TwitterFragment::class.java
        ),
        Triple(
            R.drawable.impostazioni, "Impostazioni", SettingsFragment::class.java
        )
    )

    override fun getItemCount(): Int {
        // One extra row for the header: the 12 entries give 13 rows.
        return menuItems.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerViewType else buttonViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == headerViewType && holder is HeaderViewHolder) {
            // Only the second part of the mapping, the forecast, is used. A null mapping or
            // forecast goes to the run branch below and shows the error view.
            val cityForecast = WeatherState.instance.cityForecastMapping?.second
            cityForecast?.let {
                // Every failure below lands in the catch and shows the error view. That covers an
                // empty dailyForecasts or symbols list (first() throws), a missing
                // entry for the current period, and an unknown image name.
                try {
                    val dailyForecast = cityForecast.dailyForecasts.first()
                    val todayForecast =
                        dailyForecast.nonEmptyForecasts[Date().getFinePeriod()]
                    holder.cityName.text = cityForecast.cityName
                    holder.temperature.text = "${todayForecast.temp}°"
                    holder.feelsLike.text = "Percepita: ${todayForecast.tempPerc}°"
                    holder.maxTemp.text =
                        holder.itemView.context.getString(R.string.max_temp) + " " + dailyForecast.forecasts.first().tempMax + "°"
                    val context = holder.icon.context
                    holder.icon.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            context.resources.getIdentifier(
                                Regex.fromLiteral(".png").replace(todayForecast.symbols.first().imageName, ""),
                                "drawable",
                                context.packageName
                            )
                        )
                    )
                    holder.description.text = todayForecast.symbols.first().descr.capitalize()
                    // Both visibilities are set in every branch because a recycled holder may
                    // still show the other state.
                    holder.contentGroup.visibility = View.VISIBLE
                    holder.errorView.visibility = View.GONE
                    // Only a successful bind sets the header's click listener.
                    holder.itemView.setOnClickListener { v -> onHeaderClick(cityForecast, v) }
                } catch (e: Exception) {
                    Logger.logException(e)
                    holder.contentGroup.visibility = View.GONE
                    holder.errorView.visibility = View.VISIBLE
                }
            } ?: run {
                holder.contentGroup.visibility = View.GONE
                holder.errorView.visibility = View.VISIBLE
            }
        } else {
            // Menu positions are shifted by one for the header: position 1 is Home and position 12
            // is Impostazioni.
            val menuItem = menuItems[position - 1]
            with(holder as ButtonViewHolder) {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(holder.icon.context, menuItem.first))
                holder.label.text = menuItem.second
                // The listener gets the label and fragment class, not the position.
                holder.itemView.setOnClickListener { v -> onMenuItemClick(menuItem, v) }
            }
        }
    }

    private fun onHeaderClick(cityForecast: CityForecast, view: View) {
        listener?.onHeaderSelected(cityForecast)
    }

    private fun onMenuItemClick(menuItem: Triple<Int, String, Class<out Fragment>?>, view: View) {
        listener?.onMenuItemSelected(menuItem.second, menuItem.third)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the header gets a button row; getItemViewType produces only
        // these two types.
        if (viewType == headerViewType) {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.row_sidebar_header, parent, false)
            return HeaderViewHolder(view)
        } else {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.row_sidebar_button, parent, false)
            return ButtonViewHolder(view)
        }
    }

    fun setListener(listener: SidebarListener?) {
        this.listener = listener
    }

    interface SidebarListener {
        fun onHeaderSelected(cityForecast: CityForecast)
        /**
         * fragmentClass is null for Home, Allerta and Video, so those entries can be told apart
         * only by title.
         */
        fun onMenuItemSelected(title: String, fragmentClass: Class<out Fragment>?)
    }
}
