/*
 * Holds the header row's checkbox, which the adapter binds to the selected item's favorite state.
 */
package observations

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)

}
