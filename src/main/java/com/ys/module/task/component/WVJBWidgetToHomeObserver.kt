package com.ys.module.task.component

import androidx.lifecycle.Observer
import com.zm.common.router.KueRouter
import service.ITaskService

object WVJBWidgetToHomeObserver : Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        // False emissions are ignored. Only true triggers a task refresh.
        if (t) {
            //通知刷新数据
            (KueRouter.service("/task/service") as ITaskService).refresh(false)
        }
    }
}
