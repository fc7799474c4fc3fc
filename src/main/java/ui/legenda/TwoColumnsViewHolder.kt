/*
 * Holds the title and description text views of a two-column legend row; a missing id throws when
 * the holder is created.
 */
package ui.legenda

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class TwoColumnsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView = itemView.findViewById<TextView>(R.id.textViewTitle)!!
    val descView = itemView.findViewById<TextView>(R.id.textViewDesc)!!

}
