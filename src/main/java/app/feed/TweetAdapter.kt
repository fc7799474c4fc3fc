/*
 * Binds feed items into RecyclerView rows. Each row shows the item's title, its publish time
 * relative to now, and a circular image loaded from a single shared URL. The service name is fixed
 * text. The caller sets `items` and `imageUrl` and must then call `notifyDataSetChanged`, because
 * neither setter notifies the adapter.
 */
package app.feed

import android.graphics.Bitmap
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView
import app.forecast.FeedItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.tallania.lammaMobile.R
import java.util.Date

class TweetAdapter : RecyclerView.Adapter<TweetViewHolder>() {
    var imageUrl: String? = null
    var items: List<FeedItem> = ArrayList()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(viewHolder: TweetViewHolder, position: Int) {
        // Destructures the item's first two components, the title and a nullable publish date.
        val (title, pubDate) = items[position]

        // Every row loads the image from `imageUrl`, not from its item.
        Glide.with(viewHolder.imageView.context)
            .asBitmap()
            .apply(RequestOptions().centerCrop())
            .load(imageUrl)
            .into(object : BitmapImageViewTarget(viewHolder.imageView) {
                override fun setResource(bitmap: Bitmap?) {
                    // The loaded bitmap is wrapped in a circular drawable before display, instead
                    // of the square bitmap the target would set.
                    viewHolder.imageView.context?.resources?.let { resources ->
                        val roundedBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(resources, bitmap)
                        roundedBitmapDrawable.isCircular = true
                        viewHolder.imageView.setImageDrawable(roundedBitmapDrawable)
                    }
                }
            })
        viewHolder.nameView.text = "Example Weather Service"
        viewHolder.contentView.text = title
        // A missing date leaves the field empty instead of showing stale text from a recycled row.
        viewHolder.dateView.text =
            pubDate?.let { DateUtils.getRelativeTimeSpanString(it.time, Date().time, 0) } ?: ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TweetViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_twitter, parent, false)
        return TweetViewHolder(view)
    }
}
