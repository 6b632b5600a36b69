package com.ys.module.task.component

import com.ys.module.task.viewmodel.GameViewModel

class GameAdConfirmCallback(
        private val viewModel: GameViewModel,
        private val webview: ZmX5WebView
) : () -> Unit {
    override fun invoke() {
        // Reads the shared gameJsonObject, which other handlers overwrite; coins double only when
        // isSuccess.
        if (ZmX5WebViewHelper.gameJsonObject.getBoolean("isSuccess")) {
            viewModel.loadWinDoubleCoin(ZmX5WebViewHelper.gameJsonObject.getInt("level"))
        }
        webview.callHandler("gameDoubleCallback")
        ZmX5WebViewHelper.gameAdDialog.dismissAllowingStateLoss()
    }
}
