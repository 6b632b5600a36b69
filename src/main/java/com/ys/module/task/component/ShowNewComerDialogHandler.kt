package com.ys.module.task.component

import androidx.fragment.app.Fragment

class ShowNewComerDialogHandler(private val fragment: Fragment):ZmX5WebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            // The raw payload text is passed on unparsed. "0" is reported only when the helper
            // throws.
            ZmX5WebViewHelper.showNewCommerDialog(fragment, data.toString())
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
