package utils.webview

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * The client of a bridge page on X5 (WrappedSystemWebViewClient's twin): every page callback goes
 * on to the screen's own client. With handleUrls (a page opened with jumpyket6=2) the links the
 * page follows load in the same view, and onUrl gets each of them (the helper shows the url's ad slot).
 */
class WrappedWebViewClient(
    private val client: WebViewClient?,
    private val handleUrls: Boolean,
    private val onUrl: (String) -> Unit
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (handleUrls && WebUrlUtils.canHandle(url)) {
            view.loadUrl(url)
            onUrl(url)
            return true
        }
        return client?.shouldOverrideUrlLoading(view, url) ?: false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        client?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        client?.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        client?.onReceivedError(view, request, error)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        client?.onReceivedError(view, errorCode, description, failingUrl)
    }
}
