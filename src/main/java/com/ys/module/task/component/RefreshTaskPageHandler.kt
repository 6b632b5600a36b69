package com.ys.module.task.component

import service.ITaskService
import com.zm.common.router.KueRouter

//刷新任务
object RefreshTaskPageHandler : ZmX5WebView.WVJBHandler<Any?, Any?> {
    /**
     * Refreshes tasks with false and never answers the page's callback.
     */
    override fun handler(
            data: Any?,
            responseCallback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        (KueRouter.service("/task/service") as ITaskService).refresh(false)
    }
}
