/*
 * Bridge handler for a finished game level. It parses the page's JSON into the shared
 * WVJBWebViewHelper.gameJsonObject, then on "isSuccess" true asks the view model to load the win
 * coin for "level", and otherwise shows the game ad dialog with no coin entity.
 */
package com.ys.module.task.component

import androidx.fragment.app.Fragment

import com.ys.module.task.viewmodel.GameViewModel

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 游戏加载广告, 赚金币
 */

class GameAdDialogHandler(
        private val viewModel: Lazy<GameViewModel>,
        private val fragment: Fragment,
        private val webview: WVJBWebView
) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            // Kept on the shared helper, so each new request overwrites the previous one; a
            // missing key throws and answers "0".
            WVJBWebViewHelper.gameJsonObject = JSONObject(data.toString())
            val isSuccess = WVJBWebViewHelper.gameJsonObject.getBoolean("isSuccess")
            if (isSuccess) {
                viewModel.value.loadWinCoin(WVJBWebViewHelper.gameJsonObject.getInt("level"))
            } else {
                WVJBWebViewHelper.showGameAdDialog(fragment, null, viewModel.value, webview)
            }
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
