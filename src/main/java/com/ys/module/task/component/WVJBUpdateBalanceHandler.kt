package com.ys.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

// 空实现
object WVJBUpdateBalanceHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Never answers the page.
     */
    override fun handler(data: Any?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>) {

    }
}
