package com.ys.module.task.component

import androidx.lifecycle.Observer
import com.zm.common.router.KueRouter
import service.ITaskService

object WidgetToHomeObserver :Observer<Boolean>{
    override fun onChanged(t: Boolean?) {
        if (t == true) {
            (KueRouter.service("/task/service") as ITaskService).refresh(false)
        }
    }
}
