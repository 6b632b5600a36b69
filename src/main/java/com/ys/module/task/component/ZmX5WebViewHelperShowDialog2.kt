package com.ys.module.task.component

class ZmX5WebViewHelperShowDialog2(private val webview: ZmX5WebView) : () -> Unit {
    override fun invoke() {
        webview.callHandler("lotteryAdCallback")
        if (ZmX5WebViewHelper.exchangeDialog.isAdded) {
            ZmX5WebViewHelper.exchangeDialog.dismissAllowingStateLoss()
        }
    }
}
