package com.ys.module.task.component

class RefreshAndClearHandler(private val webview: ZmX5WebView):ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            webview.reload()
            // Clearing history after the reload leaves no earlier page to go back to.
            webview.clearHistory()
            callback.onResult("1")
        } catch (e: Exception) {
            callback.onResult("0")
        }
    }
}
