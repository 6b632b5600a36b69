package com.ys.module.task.component

import com.zm.common.router.KueRouter
import configs.APP_MAIN
import org.json.JSONObject
import service.OnBottomNavigationSelected

object RouteHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(params.toString())
            if (json.has("url")) {
                val url = json.getString("url")
                val listener = KueRouter.service("/main/service") as OnBottomNavigationSelected
                when (url) {
                    "/module_task/index" -> {
                        KueRouter.forward(APP_MAIN)
                        listener.switchFragment("/module_task/index")
                    }
                    "/module_mine/index" -> {
                        KueRouter.forward(APP_MAIN)
                        listener.switchFragment("/module_mine/index")
                    }
                    "/module_news/index" -> {
                        KueRouter.forward(APP_MAIN)
                        listener.switchFragment("/module_news/index")
                    }
                    "/module_task/active" -> {
                        KueRouter.forward(APP_MAIN)
                        listener.switchFragment("/module_task/active")
                    }
                    "/module_walk/index" -> {
                        KueRouter.forward(APP_MAIN)
                        listener.switchFragment("/module_walk/index")
                    }
                    else -> KueRouter.pushUri(url)
                }
                callback.onResult("1")
            } else {
                callback.onResult("0")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            callback.onResult("0")
        }
    }
}
