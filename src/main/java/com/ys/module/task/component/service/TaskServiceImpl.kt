/*
 * Routed task service that finds the task fragment through the main service, then either reloads
 * its web view or only updates its tasks.
 */
package com.ys.module.task.component.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.module.task.component.TaskFragment
import com.zm.common.router.KueRouter

import service.ITaskService
import service.OnBottomNavigationSelected

@Route(path = "/task/service")
class TaskServiceImpl : ITaskService {

    override fun refresh(isForceRefresh: Boolean) {
        // The safe casts make refresh do nothing if the service or fragment is missing or has
        // another type.
        val mainService = KueRouter.service("/main/service") as? OnBottomNavigationSelected
        val fragment = mainService?.getBottomNavigationFragment("/module_task/index") as? TaskFragment
        if (isForceRefresh) {
            fragment?.refreshWebView()
        } else {
            fragment?.updateTask()
        }
    }

    override fun refresh(fragmetPath: String) {

    }

    override fun init(context: Context?) {

    }
}
