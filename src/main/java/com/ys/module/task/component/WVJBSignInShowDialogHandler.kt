package com.ys.module.task.component

import androidx.fragment.app.Fragment
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 签到按钮
 */
class WVJBSignInShowDialogHandler(
        private val fragment: Fragment,
        private val webview: WVJBWebView
) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        // A null data gives the string "null" as the type.
        val type = data.toString()
        WVJBWebViewHelper.signInShowDialog(fragment, type, callback, webview)
    }
}
