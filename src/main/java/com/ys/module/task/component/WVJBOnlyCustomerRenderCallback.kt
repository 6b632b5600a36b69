package com.ys.module.task.component

import com.zm.common.util.LogUtils
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Close callback for the only-customer render dialog. The page is told first through callBack,
 * then the shared dialog is dismissed.
 */
class WVJBOnlyCustomerRenderCallback(
        private val webview: WVJBWebView,
        private val callBack: String
) : () -> Unit {
    override fun invoke() {
        LogUtils.tag(WVJBWebViewHelper.TAG).d("=======dialog close callback ")
        webview.callHandler(callBack)
        // Dismiss only while attached. Allowing state loss lets this run after
        // onSaveInstanceState.
        if (WVJBWebViewHelper.onlyCustomerRenderDialog.isAdded) {
            WVJBWebViewHelper.onlyCustomerRenderDialog.dismissAllowingStateLoss()
        }
    }
}
