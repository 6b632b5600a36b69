/*
 * Reloads the bound web view and clears its back history, answering "1", or "0" if either call
 * throws.
 */
package com.ys.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

class ReloadWebViewHandler(private val webview: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            webview.reload()
            webview.clearHistory()
            callback.onResult("1")
        } catch (e: Exception) {
            callback.onResult("0")
        }
    }
}
