package com.ys.module.task.component

import com.zm.common.router.KueRouter
import service.OnBottomNavigationSelected

/**
 * 跳转任务
 */
object OpenTaskTabHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        (KueRouter.service("/main/service") as OnBottomNavigationSelected).switchFragment("/module_task/index")
    }
}
