/*
 * Holds a search row view and its textView, looked up once when the holder is created.
 */
package app.widget

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView =
        itemView.findViewById(R.id.textView)
}
