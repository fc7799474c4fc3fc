/*
 * Holds one city row's views, found by ID once when the holder is built, so the text, temperature
 * and three icons can be set on each rebind without searching the layout again.
 */
package app.ui.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView = itemView.findViewById(R.id.textView)
    val temperatureView: TextView = itemView.findViewById(R.id.textViewTemp)

    val gpsImageView: ImageView = itemView.findViewById(R.id.imageViewGPS)
    val uvImageView: ImageView = itemView.findViewById(R.id.imageViewUV)
    val symbolImageView: ImageView = itemView.findViewById(R.id.imageViewSymbol)
}
