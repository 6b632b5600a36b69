package com.ys.module.task.component

import configs.Constants

object CheckLoginHandler: ZmX5WebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            // Answers true for logged-in users and false for tourists.
            callback.onResult(
                !Constants.IS_TOURIST
            )
        } catch (e: Exception) {
            callback.onResult("0")
        }
    }
}
