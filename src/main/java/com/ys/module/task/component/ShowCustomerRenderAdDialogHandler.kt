package com.ys.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment

class ShowCustomerRenderAdDialogHandler(
    private val fragment: Fragment,
    private val webview: ZmX5WebView,
    private val rootView: ViewGroup
): ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            // Replies are left to showCustomerRender, which gets the callback; a throw here sends
            // no reply.
            ZmX5WebViewHelper.showCustomerRender(
                fragment,
                data.toString(),
                callback, webview, rootView
            )
        } catch (e: Throwable) { }
    }
}
