package com.ys.module.task.component

import com.zm.common.router.KueRouter
import service.IMineService

/**
 * One object serves every caller; the argument is passed on as the bind type.
 */
object BindWxHandler : ZmX5WebView.WVJBHandler<Any?, Any?> {

    /**
     * A null argument is sent as "1". The callback never gets a result.
     */
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        (KueRouter.service("/mine/service") as IMineService).wechatBind(data?.toString() ?: "1")
    }
}
