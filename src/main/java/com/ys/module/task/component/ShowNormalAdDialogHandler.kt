package com.ys.module.task.component

import androidx.fragment.app.Fragment
import com.ys.module.task.viewmodel.GameViewModel

class ShowNormalAdDialogHandler(
    private val fragment: Fragment,
    private val viewModel: Lazy<GameViewModel>,
    private val webview: ZmX5WebView
):ZmX5WebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            ZmX5WebViewHelper.showNormalAdDialog(
                fragment,
                data.toString(),
                model = viewModel.value,
                jsCallback = callback,
                webview = webview
            )
            // callback is also handed to the dialog as jsCallback. Here it is answered "1" as soon
            // as the dialog call returns.
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
