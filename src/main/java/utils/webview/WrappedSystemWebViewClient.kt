package utils.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The client of a bridge page (android.webkit): every page callback goes on to the screen's own
 * client. With handleUrls (a page opened with jumpyket6=2) the links the page follows load in the
 * same view, and onUrl gets each of them (the helper shows the url's ad slot).
 */
class WrappedSystemWebViewClient(
    private val client: WebViewClient?,
    private val handleUrls: Boolean,
    private val onUrl: (String) -> Unit
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (handleUrls && WebUrlUtils.canHandle(url)) {
            view.loadUrl(url)
            onUrl(url)
            return true
        }
        return client?.shouldOverrideUrlLoading(view, request) ?: false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        client?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        client?.onPageFinished(view, url)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
        client?.shouldInterceptRequest(view, request)

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        client?.onReceivedError(view, request, error)
    }

    @Suppress("DEPRECATION")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        client?.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        client?.onReceivedSslError(view, handler, error) ?: handler?.cancel()
    }
}
