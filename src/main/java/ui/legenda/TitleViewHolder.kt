/*
 * Holds the text view of a legend heading row and throws at creation if the layout lacks it.
 */
package ui.legenda

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val textView = itemView.findViewById<TextView>(R.id.textView)!!

}
