/*
 * Holds one selectable row's label and the overlay view that the adapter shows only for the
 * selected row.
 */
package observations

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val textView: TextView = itemView.findViewById(R.id.textView)
    val overlay: View = itemView.findViewById(R.id.overlaySelected)

}
