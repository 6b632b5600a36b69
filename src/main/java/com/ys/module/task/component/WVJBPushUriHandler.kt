package com.ys.module.task.component

import android.net.Uri
import com.zm.common.router.KueRouter
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 通用跳转
 */
object WVJBPushUriHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Expects JSON with a "url" string and hands it to the router as a URI. On success no result
     * is sent back to the page.
     */
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObj = JSONObject(data.toString())
            if (jsonObj.has("url")) {
                val currentFragment = jsonObj.getString("url")
                val uri = Uri.parse(currentFragment)
                KueRouter.pushUri(uri.toString())
            } else {
                // A missing "url" key or any parse or routing error answers "0".
                callback.onResult("0")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback?.onResult("0")
        }
    }

}
