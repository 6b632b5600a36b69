package com.ys.module.task.component

import com.zm.common.util.LogUtils
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Runs when the new-customer render dialog closes. It notifies the page through the JS handler
 * named by callBack, then dismisses the shared dialog.
 */
class WVJBNewCustomerRenderCallback(
        private val webview: WVJBWebView,
        private val callBack: String
) : () -> Unit {
    override fun invoke() {
        LogUtils.tag(WVJBWebViewHelper.TAG).d("===========doubleCallback===enter ")
        webview.callHandler(callBack)
        // isAdded guards against dismissing a dialog that is not attached. The state-loss variant
        // still works after the host has saved its state.
        if (WVJBWebViewHelper.newCustomerRenderDialog.isAdded) {
            WVJBWebViewHelper.newCustomerRenderDialog.dismissAllowingStateLoss()
        }
    }
}
