/*
 * Holds the icon and label views of one drawer menu row, looked up once when the holder is created
 * so that binding never searches the row again.
 */
package sidebar

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

/**
 * One menu row of the drawer: icon and label.
 */
class ButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)
    val label: TextView = view.findViewById(R.id.label)
}
