package com.ys.module.task.component

import androidx.fragment.app.Fragment
import wendu.webviewjavascriptbridge.WVJBWebView
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

internal class WVJBSignInShowDialog2Handler(
    private val fragment: Fragment,
    private val webview: WVJBWebView
) : WVJBHandler<Any, Any> {
    /**
     * Passes the raw payload text to the helper, which is responsible for the callback.
     */
    override fun handler(data: Any, callback: WVJBResponseCallback<Any>) {
        WVJBWebViewHelper.signInShowDialog2(fragment, data.toString(), callback, webview)
    }
}
