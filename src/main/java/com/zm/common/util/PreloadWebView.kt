package com.zm.common.util

import android.content.Context
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * One bridge WebView kept across the activity page (ActiveFragment): a page already in it is
 * shown at once instead of being loaded again.
 */
class PreloadWebView private constructor() {
    private var webView: WVJBWebView? = null

    /**
     * The first caller's context builds the one view, and later contexts are ignored. That first
     * call throws if context is null.
     */
    fun getWebView(context: Context?): WVJBWebView =
        webView ?: WVJBWebView(context!!).also { webView = it }

    /** A view that holds no page yet must load it. */
    fun isReload(): Boolean = webView?.url == null

    companion object {
        private val instance = PreloadWebView()

        @JvmStatic
        fun getInstance() = instance
    }
}
