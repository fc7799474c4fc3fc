/*
 * Returning true for every request stops the WebView from navigating to any other page.
 */
package observations

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class ObservationsWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return true
    }
}
