/*
 * Parses the page's JSON into the shared WVJBWebViewHelper.jumpJsonObject and asks the view model
 * to load the jump coin for its "level". "1" means the load was started; a parse error or missing
 * level answers "0".
 */
package com.ys.module.task.component

import com.ys.module.task.viewmodel.GameViewModel

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 游戏页面跳转, 赚金币
 */
class JumpCoinHandler(private val viewModel: Lazy<GameViewModel>) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            WVJBWebViewHelper.jumpJsonObject = JSONObject(data.toString())
            viewModel.value.loadJumpCoin(WVJBWebViewHelper.jumpJsonObject.getInt("level"))
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
