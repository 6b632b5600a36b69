package com.ys.module.task.component

import com.zm.common.router.KueRouter
import service.ITaskService

//刷新任务
object RegisterHandler18 : ZmX5WebView.WVJBHandler<Any?, Any?> {
    override fun handler(
            data: Any?,
            responseCallback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        (KueRouter.service("/task/service") as ITaskService).refresh(false)
    }
}
