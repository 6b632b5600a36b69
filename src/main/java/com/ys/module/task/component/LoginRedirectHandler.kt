/*
 * Tells the page whether the user is logged in. A non-tourist gets true at once, while a tourist
 * is sent to the login route with the optional "from" value, the click is logged to analytics, and
 * the page gets false.
 */
package com.ys.module.task.component

import com.zm.common.router.KueRouter

import configs.Constants

import helpers.Analytics

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

object LoginRedirectHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            if (!Constants.IS_TOURIST) {
                callback.onResult(true)
                return
            }
            val jsonObj = JSONObject(data.toString())
            // A missing "from" falls back to an empty string for both the route and the event.
            val from = if (jsonObj.has("from")) jsonObj.getString("from") else ""
            val params = mapOf("from" to from)
            KueRouter.push("/module_mine/index/login", params)
            if (from != null) {
                Analytics.onEvent("user_action", arrayListOf("login", "login_click", "null", "null", from))
            }

            callback.onResult(false)
        } catch (e: Exception) {
            callback.onResult("0")
        }
    }
}
