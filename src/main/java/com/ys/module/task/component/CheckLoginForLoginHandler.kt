package com.ys.module.task.component

import com.zm.common.router.KueRouter
import configs.Constants
import helpers.Analytics
import org.json.JSONObject

/**
 * Logged-in users get true; tourists are sent to the login page and get false.
 */
object CheckLoginForLoginHandler : ZmX5WebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            if (!Constants.IS_TOURIST) {
                callback.onResult(true)
            } else {
                val jsonObject = JSONObject(data.toString())
                // When the page sends no from, an empty string is pushed and reported.
                var from = ""
                if (jsonObject.has("from")) {
                    from = jsonObject.getString("from")
                }
                KueRouter.push("/module_mine/index/login", mapOf("from" to from))

                // 上报登录点击事件
                if (from != null) {
                    Analytics.report(
                        "user_action", listOf("login", "login_click", "null", "null", from)
                    )
                }
                callback.onResult(false)
            }
        } catch (e: Exception) {
            // Bad JSON answers the string "0", not a boolean.
            callback.onResult("0")
        }
    }
}
