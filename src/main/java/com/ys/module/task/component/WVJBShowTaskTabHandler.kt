package com.ys.module.task.component

import com.zm.common.router.KueRouter
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 竞猜页面
 */
object WVJBShowTaskTabHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Switches to the task tab without forwarding to APP_MAIN first. The page is never answered.
     */
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        //跳到竞猜页
        (KueRouter.service("/main/service") as OnBottomNavigationSelected).switchFragment("/module_task/index")

    }

}
