/*
 * Looks up every view of the drawer's header row once, so whoever binds it only has to fill in
 * text and images and choose between the weather group and the error view.
 */
package sidebar

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

/**
 * The drawer's header row: the weather now in the nearest city, or the error view without one.
 */
class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val cityName: TextView = view.findViewById(R.id.cityName)
    val temperature: TextView = view.findViewById(R.id.temperature)
    val feelsLike: TextView = view.findViewById(R.id.feelsLike)
    val maxTemp: TextView = view.findViewById(R.id.maxTemp)
    val description: TextView = view.findViewById(R.id.description)
    val icon: ImageView = view.findViewById(R.id.icon)
    /**
     * Wraps the weather fields above as one view, so the whole reading can be hidden or shown in
     * one step against errorView.
     */
    val contentGroup: View = view.findViewById(R.id.contentGroup)
    val errorView: View = view.findViewById(R.id.errorView)
}
