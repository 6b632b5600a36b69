package utils.webview

import com.zm.common.router.KueRouter
import configs.H5

/** The H5 urls the bridge loads and opens. */
object WebUrlUtils {
    /** A page path without a scheme lives under the H5 base url, as goWebViewPage treats it. */
    fun formatUrl(url: String): String {
        val trimmed = url.trim()
        return if (trimmed.contains("://") || trimmed.startsWith("about:")) trimmed else H5.h5_BASE_URL + trimmed
    }

    /** Web links open in the app's own web page. */
    fun canHandle(url: String): Boolean = url.startsWith("http://") || url.startsWith("https://")

    fun handleUrl(url: String) {
        KueRouter.push("/module_task/page", mapOf("url" to url))
    }

    fun isShortUrl(url: String) = canHandle(url)
    fun recordShortUrl(url: String) = handleUrl(url)
}
