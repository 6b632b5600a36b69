package com.ys.module.task.component

import com.zm.common.router.KueRouter
import configs.APP_MAIN
import org.json.JSONObject
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 回到首页tab
 * url:tab route路由，其他url直接跳转
 */
object WVJBPushUrlHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Routes "url". The five bottom-tab routes bring APP_MAIN forward and switch to that tab. Any
     * other value is pushed as an ordinary route.
     */
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObj = JSONObject(data.toString())
            if (jsonObj.has("url")) {
                val currentFragment = jsonObj.getString("url")
                // The service lookup and cast run before the url is checked. If they fail, the
                // catch block answers "0" for every url, including non-tab ones.
                val mainService = KueRouter.service("/main/service") as OnBottomNavigationSelected
                if (currentFragment != null) {
                    // These must match the tab routes exactly. Each branch returns so the url is
                    // not also pushed below.
                    when (currentFragment) {
                        "/module_mine/index" -> {
                            // Forward to the main screen first so the tab switch applies to a
                            // visible host.
                            KueRouter.forward(APP_MAIN)
                            mainService.switchFragment("/module_mine/index")
                            return
                        }
                        "/module_task/active" -> {
                            KueRouter.forward(APP_MAIN)
                            mainService.switchFragment("/module_task/active")
                            return
                        }
                        "/module_news/index" -> {
                            KueRouter.forward(APP_MAIN)
                            mainService.switchFragment("/module_news/index")
                            return
                        }

                        "/module_task/index" -> {
                            KueRouter.forward(APP_MAIN)
                            mainService.switchFragment("/module_task/index")
                            return
                        }

                        "/module_walk/index" -> {
                            KueRouter.forward(APP_MAIN)
                            mainService.switchFragment("/module_walk/index")
                            return
                        }
                    }
                }
                KueRouter.pushUri(jsonObj.getString("url"))
            } else {
                // The page gets a result only here or from the catch block, and the result is
                // always "0".
                callback.onResult("0")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback?.onResult("0")
        }
    }

}
