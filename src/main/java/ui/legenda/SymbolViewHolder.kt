/*
 * Holds the title text and image of a symbol legend row; each lookup throws at creation if its id
 * is missing.
 */
package ui.legenda

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class SymbolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val textView = itemView.findViewById<TextView>(R.id.textView)!!
    val imageView = itemView.findViewById<ImageView>(R.id.imageView)!!

}
