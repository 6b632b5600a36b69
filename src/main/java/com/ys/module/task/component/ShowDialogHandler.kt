package com.ys.module.task.component

import androidx.fragment.app.Fragment

class ShowDialogHandler(private val fragment: Fragment, private val webview: ZmX5WebView) :
    ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(params: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        ZmX5WebViewHelper.showDialog(fragment, params.toString(), callback, webview)
    }
}
