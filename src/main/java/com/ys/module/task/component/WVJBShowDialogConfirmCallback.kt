package com.ys.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

class WVJBShowDialogConfirmCallback(
        private val webview: WVJBWebView
) : () -> Unit {

    /**
     * Fires the fixed JS handler "lotteryAdCallback", then dismisses the shared exchange dialog if
     * it is attached.
     */
    override fun invoke() {
        webview.callHandler("lotteryAdCallback")
        if (WVJBWebViewHelper.exchangeDialog.isAdded) {
            WVJBWebViewHelper.exchangeDialog.dismissAllowingStateLoss()
        }
    }
}
