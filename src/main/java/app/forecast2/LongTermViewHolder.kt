/*
 * Holds a long-term row's title, its two icon views and its separator. They are looked up once per
 * inflated view, so LongTermForecastAdapter can bind rows without repeated findViewById calls.
 */
package app.forecast2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class LongTermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val title: TextView = itemView.findViewById(R.id.tvTitle)
    val tempImage: ImageView = itemView.findViewById(R.id.imageViewTemp)
    val rainImage: ImageView = itemView.findViewById(R.id.imageViewRain)
    val separator: View = itemView.findViewById(R.id.viewSeparator)
}
