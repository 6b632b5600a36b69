package com.ys.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

// 空实现
object WVJBDefaultHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Ignores every payload and never answers the page callback.
     */
    override fun handler(any: Any?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>) {

    }
}
