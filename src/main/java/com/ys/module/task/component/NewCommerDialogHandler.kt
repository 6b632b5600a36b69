/*
 * Passes the raw bridge data as a string to WVJBWebViewHelper.showNewCommerDialog for the given
 * fragment and answers "1", or "0" if showing the dialog throws.
 */
package com.ys.module.task.component

import androidx.fragment.app.Fragment

import wendu.webviewjavascriptbridge.WVJBWebView

class NewCommerDialogHandler(
        private val fragment: Fragment
) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
 		WVJBWebViewHelper.showNewCommerDialog(fragment,data.toString())
	    callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
