/*
 * Holds the four views of a feed row, looked up once by id when the holder is created so that each
 * bind can reuse them.
 */
package app.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallania.lammaMobile.R

class TweetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById<View>(R.id.imageView) as ImageView
    val nameView: TextView = itemView.findViewById<View>(R.id.tvName) as TextView
    val contentView: TextView = itemView.findViewById<View>(R.id.tvContent) as TextView
    val dateView: TextView = itemView.findViewById<View>(R.id.tvDate) as TextView
}
