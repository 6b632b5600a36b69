package com.ys.module.task.component

import com.zm.common.router.KueRouter

import service.ITaskService

import wendu.webviewjavascriptbridge.WVJBWebView

// 刷新任务
object WVJBRefreshTaskPageHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Ignores data and never answers the page. The false argument is passed to refresh unchanged.
     */
    override fun handler(data: Any?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        (KueRouter.service("/task/service") as ITaskService).refresh(false)

    }
}
