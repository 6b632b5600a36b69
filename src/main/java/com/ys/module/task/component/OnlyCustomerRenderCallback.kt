package com.ys.module.task.component

import com.zm.common.util.LogUtils

class OnlyCustomerRenderCallback(private val webview: ZmX5WebView, private val callBack: String) :
    () -> Unit {
    override fun invoke() {
        LogUtils.tag(ZmX5WebViewHelper.TAG).d("=======dialog close callback ")
        // Notifies the page before dismissing; the dismiss is skipped if the dialog is not added.
        webview.callHandler(callBack)
        if (ZmX5WebViewHelper.onlyCustomerRenderDialog.isAdded) {
            ZmX5WebViewHelper.onlyCustomerRenderDialog.dismissAllowingStateLoss()
        }
    }
}
