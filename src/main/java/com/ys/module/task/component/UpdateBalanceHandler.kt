package com.ys.module.task.component

//空实现，仅注册该 handler
object UpdateBalanceHandler : ZmX5WebView.WVJBHandler<Any?, Any?> {
    /**
     * The page's callback is never answered, so no result comes back.
     */
    override fun handler(
            data: Any?,
            responseCallback: ZmX5WebView.WVJBResponseCallback<Any?>) {

    }
}
