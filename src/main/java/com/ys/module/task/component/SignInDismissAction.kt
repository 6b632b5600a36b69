/*
 * Dismisses the sign-in double dialog if it is attached, then always calls the page's sign-in
 * video ad handler.
 */
package com.ys.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

class SignInDismissAction(private val webview: WVJBWebView) : () -> Unit {
    override fun invoke() {
        if (WVJBWebViewHelper.doubleDialog.isAdded) {
            WVJBWebViewHelper.doubleDialog.dismissAllowingStateLoss()
        }
        webview.callHandler("signInVideoAdCallback")
    }
}
