package com.ys.module.task.component

import androidx.fragment.app.Fragment
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 弹窗
 * fragment
 */
class WVJBShowDialogHandler(val fragment: Fragment,val webview: WVJBWebView)
    : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * The raw payload text goes to the helper, which also owns answering the callback.
     */
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        WVJBWebViewHelper.showDialog(fragment, data.toString(), callback, webview)
    }
}
