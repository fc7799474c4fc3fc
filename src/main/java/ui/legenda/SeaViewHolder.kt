/*
 * Holds the text and sea marker views of a sea legend row; both lookups throw at creation if the
 * layout lacks their ids.
 */
package ui.legenda

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R
import com.tallania.lammamobile.views.SeaMarkerLayout

class SeaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val textView = itemView.findViewById<TextView>(R.id.textView)!!
    val seaView = itemView.findViewById<SeaMarkerLayout>(R.id.seaView)!!

}
