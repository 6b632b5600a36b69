package com.ys.module.task.component

import androidx.fragment.app.Fragment

class SignInShowDialogHandler(
        private val fragment: Fragment,
        private val webview: ZmX5WebView
) : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(t: Any?, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>) {
        // A null payload throws here. Answering the response callback is left to the helper.
        ZmX5WebViewHelper.signInShowDialog(fragment, t!!.toString(), wvjbResponseCallback, webview)
    }
}
