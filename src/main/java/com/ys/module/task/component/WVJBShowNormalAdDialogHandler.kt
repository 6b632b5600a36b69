package com.ys.module.task.component

import androidx.fragment.app.Fragment
import com.ys.module.task.viewmodel.GameViewModel
import wendu.webviewjavascriptbridge.WVJBWebView

class WVJBShowNormalAdDialogHandler(
    private val fragment: Fragment,
    private val viewModel: Lazy<GameViewModel>,
    private val webview: WVJBWebView
) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(t: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            // The helper gets the callback too. This handler still answers "1" itself once the
            // helper returns without throwing.
            WVJBWebViewHelper.showNormalAdDialog(fragment, t.toString(),viewModel.value,wvjbResponseCallback,webview)
            wvjbResponseCallback.onResult("1")
        } catch (e: Throwable) {
            wvjbResponseCallback.onResult("0")
        }
    }
}
