package com.ys.module.task.component

import livedata.CoinInfoLiveData

/**
 * Ignores the payload. Any call, even with null data, refreshes coins.
 */
object UpdateCoinHandler : ZmX5WebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        // The refresh is only started, and "1" is returned without waiting for it.
        CoinInfoLiveData.refresh()
        callback.onResult("1")
    }
}
