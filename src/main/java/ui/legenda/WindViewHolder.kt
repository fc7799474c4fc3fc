/*
 * Holds the text and wind marker views of a wind legend row; both lookups throw at creation if the
 * layout lacks their ids.
 */
package ui.legenda

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.views.WindMarkerLayout

class WindViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val textView = itemView.findViewById<TextView>(R.id.textView)!!
    val windView = itemView.findViewById<WindMarkerLayout>(R.id.windView)!!

}
