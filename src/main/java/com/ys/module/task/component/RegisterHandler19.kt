package com.ys.module.task.component

import com.zm.common.router.KueRouter

import service.ITaskService

import wendu.webviewjavascriptbridge.WVJBWebView

// 刷新任务
object RegisterHandler19 : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        (KueRouter.service("/task/service") as ITaskService).refresh(false)

    }
}

//空实现，仅注册该 handler
object UpdateBalanceHandler : ZmX5WebView.WVJBHandler<Any?, Any?> {
    override fun handler(
            data: Any?,
            responseCallback: ZmX5WebView.WVJBResponseCallback<Any?>) {

    }
}
