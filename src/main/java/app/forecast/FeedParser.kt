/*
 * Parses an RSS document from a Reader into a Feed with Android's pull parser. parse sets the
 * parser up and moves it to the root tag. parseFeed then walks events until the rss end tag,
 * reading the image URL and handing each item start tag to parseItem. parseItem reads the title
 * and pubDate until the item end tag. All three functions share one parser, so each sub-parse
 * leaves it on the event where it stopped, and the calling loop continues from there.
 */
package app.forecast

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.Reader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FeedParser {
    fun parse(reader: Reader): Feed {
        val parser = Xml.newPullParser()
        // With namespace processing off, tag names are compared exactly as written, prefixes
        // included.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(reader)
        parser.nextTag()
        return parseFeed(parser)
    }

    // Most loops compare against Int.MAX_VALUE, which no event type matches, so they end only on the closing tags.
    fun parseFeed(parser: XmlPullParser): Feed {
        var imageUrl: String? = null
        val items: MutableList<FeedItem> = mutableListOf()
        while (parser.next() != Int.MAX_VALUE) {
            // On text events the name is null, so these name checks match only start and end tags.
            if (parser.name == "rss" && parser.eventType == XmlPullParser.END_TAG) {
                break
            }
            if (parser.name == "image" && parser.eventType == XmlPullParser.START_TAG) {
                // Skips events inside image until a "url" tag, then reads only that; an image
                // without one ends on its end tag.
                while (parser.next() != Int.MAX_VALUE) {
                    if (parser.name == "image" && parser.eventType == XmlPullParser.END_TAG) {
                        break
                    }
                    if (parser.name == "url") {
                        while (parser.next() != XmlPullParser.END_TAG) {
                            if (parser.eventType == XmlPullParser.TEXT) {
                                imageUrl = parser.text
                                break
                            }
                        }
                        // Leaves the image loop right after the url text, so the image end tag is
                        // later reached by the outer loop, which ignores it.
                        break
                    }
                }
            }
            if (parser.name == "item" && parser.eventType == XmlPullParser.START_TAG) {
                items.add(parseItem(parser))
            }
        }
        return Feed(imageUrl, items)
    }

    fun parseItem(parser: XmlPullParser): FeedItem {
        var title: String? = null
        var pubDate: Date? = null
        while (parser.next() != Int.MAX_VALUE) {
            if (parser.name == "item" && parser.eventType == XmlPullParser.END_TAG) {
                break
            }
            if (parser.name == "title" && parser.eventType == XmlPullParser.START_TAG) {
                // An empty title element ends here on its end tag, leaving title null.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.eventType == XmlPullParser.TEXT) {
                        title = parser.text
                        break
                    }
                }
            }
            if (parser.name == "pubDate" && parser.eventType == XmlPullParser.START_TAG) {
                while (parser.next() != Int.MAX_VALUE) {
                    if (parser.eventType == XmlPullParser.TEXT) {
                        // Locale.US lets English day and month names parse. SimpleDateFormat.parse
                        // throws ParseException on text in any other layout, and that exception
                        // propagates out of parse.
                        pubDate = SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(parser.text)
                        break
                    }
                }
            }
        }
        return FeedItem(title, pubDate)
    }
}
