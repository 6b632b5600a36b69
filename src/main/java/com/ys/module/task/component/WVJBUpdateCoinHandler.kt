package com.ys.module.task.component

import livedata.CoinInfoLiveData
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 重新请求用户信息
 */
object WVJBUpdateCoinHandler : WVJBWebView.WVJBHandler<Any, Any> {

    /**
     * Data is ignored.
     */
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        /////////////////////请求用户信息////////////////////
        CoinInfoLiveData.update()
        // "1" is sent right after update() returns.
        callback.onResult("1")
    }
}
