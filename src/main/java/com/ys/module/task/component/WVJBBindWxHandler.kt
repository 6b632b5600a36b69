package com.ys.module.task.component

import com.zm.common.router.KueRouter
import service.IMineService
import wendu.webviewjavascriptbridge.WVJBWebView

object WVJBBindWxHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        // A null payload binds with type "1". The page's callback is never answered.
        val type = data?.toString() ?: "1"
        (KueRouter.service("/mine/service") as IMineService).wechatBind(type)
    }
}
