/*
 * Passes the given type to the web handler named at construction, then dismisses the shared normal
 * ad dialog only if it is added.
 */
package com.ys.module.task.component

class ShowNormalAdDialogCallback(
    private val webview: ZmX5WebView,
    private val callBack: String
) : (Int) -> Unit {
    override fun invoke(type: Int) {
        webview.callHandler(callBack, type)
        if (ZmX5WebViewHelper.normalAdDialog.isAdded) ZmX5WebViewHelper.normalAdDialog.dismissAllowingStateLoss()
    }
}
