package com.ys.module.task.component

import android.net.Uri
import com.zm.common.router.KueRouter
import org.json.JSONObject

object PushUriHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(data.toString())
            if (json.has("url")) {
                val url = Uri.parse(json.getString("url"))
                KueRouter.pushUri(url.toString())
            } else {
                callback.onResult("0")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            callback.onResult("0")
        }
    }
}
