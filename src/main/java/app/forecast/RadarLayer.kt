/*
 * Describes one radar layer read from JSON: its name and a still-image URL derived from the source
 * URL. For four known names, it also builds HTML that embeds the live page or animation.
 */
package app.forecast

import com.tallania.lammamobile.utils.getStringOrNull
import org.json.JSONObject

class RadarLayer(val id: String, json: JSONObject) {

    /**
     * Only a URL ending in ".gif" gets a video counterpart, and every ".gif" in it becomes ".mp4".
     */
    private val videoUrl = if (json.optString("url").endsWith(".gif")) {
        json.optString("url").replace(".gif", ".mp4")
    } else null

    val name: String = json.optString("nome")

    /**
     * For example, "loop_x.gif" gives the video "loop_x.mp4" and the image "x.jpg". Without a .gif
     * URL, the image falls back to the "url" value read through getStringOrNull.
     */
    val imageUrl = videoUrl?.replace("loop_", "")?.replace(".mp4", ".jpg")
        ?: json.getStringOrNull("url")

    /**
     * Recomputed on every read. The chosen template's "xxxxx" marker is replaced by the layer's
     * page or animation address.
     */
    val embedHtml: String? get() {
        // Template for interactive map pages, framed at full size with no body margin.
        val htmlString = "<html>" +
                "<head><style type=\"text/css\">body{ margin: 0px; padding: 0; }</style></head>" +
                "<iframe src='xxxxx' width='100%' height='100%' frameborder='0'>" +
                "</iframe>" +
                "</html>"

        // Template for animated images, centered and scaled to fit the viewport.
        val gifHtmlString = """
<html>
<head>
    <meta name="viewport" content="width=device-width, initial-scale=1.0">
    <style>
        body, html {
            margin: 0;
            padding: 0;
            height: 100%;
            display: flex;
            justify-content: center;
            align-items: center;
        }

        .fullscreen-gif {
            max-width: 100%;
            max-height: 100%;
            object-fit: contain;
        }

    </style>
</head>
<body>
    <img src="xxxxx" class="fullscreen-gif">
</body>
</html>""".trimIndent()

        // Matched on the exact name, so any other name gives null and no embed.
        return when (name) {
            "Radar Italia" -> {
                htmlString.replace(
                    "xxxxx",
                    "https://www.rainviewer.com/map.html?loc=42.2854,12.5903,6&oFa=0&oC=0&oU=0&oCS=1&oF=1&oAP=0&rmt=4&c=5&o=83&lm=0&th=0&sm=1&sn=0"
                )
            }

            "Fulmini Italia" -> {
                htmlString.replace(
                    "xxxxx",
                    "http://map.blitzortung.org/index.php?interactive=1&NavigationControl=1&FullScreenControl=0&Cookies=0&InfoDiv=0&MenuButtonDiv=0&ScaleControl=0&LinksCheckboxChecked=0&LinksRangeValue=10&MapStyle=2&MapStyleRangeValue=10&Advertisment=0%234.5%2F42.114%2F12.4"
                )
            }

            "Meteosat Italia visibile" -> {
                gifHtmlString.replace(
                    "xxxxx",
                    "https://neige.meteociel.fr/satellite/anim_vis.gif"
                )
            }

            "Meteosat Europa infrarosso" -> {
                gifHtmlString.replace(
                    "xxxxx",
                    "https://neige.meteociel.fr/satellite/anim_ir.gif"
                )
            }

            else -> null
        }
    }

}
