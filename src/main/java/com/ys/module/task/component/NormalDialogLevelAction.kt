/*
 * Forwards a chosen level value to the named page handler, then dismisses the normal ad dialog
 * only while it is still attached.
 */
package com.ys.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

class NormalDialogLevelAction(private val webview: WVJBWebView, private val callBack: String) : (Int) -> Unit {
    override fun invoke(value: Int) {
        webview.callHandler(callBack, value)
        if (WVJBWebViewHelper.normalAdDialog.isAdded) {
            WVJBWebViewHelper.normalAdDialog.dismissAllowingStateLoss()
        }
    }
}
