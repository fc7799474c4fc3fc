/*
 * Pairs a feed's optional image URL with its parsed items, in document order.
 */
package app.forecast

class Feed (
        val imageUrl: String?,
        val tweets: List<FeedItem>
)
