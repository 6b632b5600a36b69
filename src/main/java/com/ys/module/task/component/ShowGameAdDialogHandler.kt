package com.ys.module.task.component

import androidx.fragment.app.Fragment
import com.ys.module.task.viewmodel.GameViewModel
import org.json.JSONObject

class ShowGameAdDialogHandler(
    private val viewModel: Lazy<GameViewModel>,
    private val fragment: Fragment,
    private val webview: ZmX5WebView
):ZmX5WebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            // Stored globally so GameAdConfirmCallback later reads the same isSuccess and level.
            ZmX5WebViewHelper.gameJsonObject = JSONObject(data.toString())
            // A won level loads coins directly; a lost one shows the ad dialog. The view model is
            // created only on first use.
            if (ZmX5WebViewHelper.gameJsonObject.getBoolean("isSuccess")) {
                viewModel.value.loadWinCoin(ZmX5WebViewHelper.gameJsonObject.getInt("level"))
            } else {
                ZmX5WebViewHelper.showGameAdDialog(
                    fragment, null, model = viewModel.value, webview = webview
                )
            }
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
