/*
 * Lists City titles in a RecyclerView and passes a tapped city to the listener given at
 * construction. updateCities replaces the whole list and redraws it.
 */
package app.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.forecast.City
import com.tallania.lammaMobile.R

class CitySearchAdapter(private val listener: (City) -> Unit) : RecyclerView.Adapter<CityViewHolder>() {

    /**
     * updateCities copies items in, so later changes to the caller's list are not seen here.
     */
    private val cities = mutableListOf<City>()

    /**
     * The whole list is replaced; notifyDataSetChanged() runs only after the new items are in place.
     */
    fun updateCities(newCities: List<City>) {
        cities.clear()
        cities.addAll(newCities)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.row_widget_search, parent, false)
            .let(::CityViewHolder)

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        cities[position].let { city ->
            holder.textView.text = city.title
            // The listener is set again on each bind, so a recycled row reports the city it now
            // shows.
            holder.itemView.setOnClickListener { listener(city) }
        }
    }

    override fun getItemCount(): Int = cities.size
}
