package com.ys.module.task.component

class ZmX5WebViewHelperShowCustomerRender3(private val webview: ZmX5WebView, private val callBack: String) :
    () -> Unit {
    override fun invoke() {
        webview.callHandler(callBack)
        if (ZmX5WebViewHelper.newCustomerRenderDialog.isAdded) {
            ZmX5WebViewHelper.newCustomerRenderDialog.dismissAllowingStateLoss()
        }
    }
}
