/*
 * Dismisses the shared double dialog if it is added, then calls the fixed sign-in video ad web
 * handler.
 */
package com.ys.module.task.component

class SignInVideoAdCallback(
    private val webview: ZmX5WebView
) : () -> Unit {
    override fun invoke() {
        if (ZmX5WebViewHelper.doubleDialog.isAdded) {
            ZmX5WebViewHelper.doubleDialog.dismissAllowingStateLoss()
        }
        webview.callHandler("signInVideoAdCallback")
    }
}
