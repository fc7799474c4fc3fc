/*
 * Holds a row's label view, found once at creation so each bind can set its text.
 */
package app.models

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	val textView : TextView = itemView.findViewById(R.id.textView)
}
