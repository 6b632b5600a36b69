package com.ys.module.task.component

class NewCustomerRenderCallback(private val webview: ZmX5WebView, private val callBack: String) :
    () -> Unit {
    override fun invoke() {
        webview.callHandler(callBack)
        // The page callback runs first; dismiss only while the dialog is added.
        if (ZmX5WebViewHelper.newCustomerRenderDialog.isAdded) {
            ZmX5WebViewHelper.newCustomerRenderDialog.dismissAllowingStateLoss()
        }
    }
}
