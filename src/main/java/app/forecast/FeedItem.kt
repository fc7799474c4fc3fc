/*
 * Value type for one feed item; its title and date may be null.
 */
package app.forecast

import java.util.Date

data class FeedItem (
        val title: String?,
        val pubDate: Date?
)
