package com.ys.module.task.component

class ShowDialogConfirmCallback(private val webview: ZmX5WebView) : () -> Unit {
    override fun invoke() {
        // Notifies the page first; dismiss is skipped when the dialog is not added.
        webview.callHandler("lotteryAdCallback")
        if (ZmX5WebViewHelper.exchangeDialog.isAdded) {
            ZmX5WebViewHelper.exchangeDialog.dismissAllowingStateLoss()
        }
    }
}
