package com.ys.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.common.util.LogUtils
import wendu.webviewjavascriptbridge.WVJBWebView

class WVJBShowCustomerRenderAdDialogHandler(
    private val fragment: Fragment,
    private val webview: WVJBWebView,
    private val rootView: ViewGroup
) : WVJBWebView.WVJBHandler<Any, Any> {

    /**
     * Any exception from showCustomerRender is swallowed. Answering the page is left to the
     * helper, which receives the callback.
     */
    override fun handler(t: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        LogUtils.tag(WVJBWebViewHelper.TAG).d("==========showCustomerRenderAdDialog==enter")
        try {
            WVJBWebViewHelper.showCustomerRender(fragment, t.toString(), wvjbResponseCallback,webview,rootView)
        } catch (e: Throwable) {
        }
    }
}
