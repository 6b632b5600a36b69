/*
 * Completes a game double-reward: if the stored game result reports success, it loads doubled
 * coins for its level, then always notifies the page and dismisses the game ad dialog.
 */
package com.ys.module.task.component

import com.ys.module.task.viewmodel.GameViewModel
import wendu.webviewjavascriptbridge.WVJBWebView

class GameDoubleCallbackAction(private val viewModel: GameViewModel,
                               private val webview: WVJBWebView) : () -> Unit {
    override fun invoke() {
        if (WVJBWebViewHelper.gameJsonObject.getBoolean("isSuccess")) {
            viewModel.loadWinDoubleCoin(WVJBWebViewHelper.gameJsonObject.getInt("level"))
        }
        webview.callHandler("gameDoubleCallback")
        WVJBWebViewHelper.gameAdDialog.dismissAllowingStateLoss()
    }
}
