package com.ys.module.task.component

import android.content.Intent
import android.net.Uri
import com.zm.common.router.KueRouter
import org.json.JSONException
import org.json.JSONObject

/**
 * 打开外部链接
 */
object OpenUrlHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        val json = try { JSONObject(params.toString()) } catch (e: JSONException) { return }
        val url = json.optString("url")
        if (url.isNotEmpty() && json.has("url")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            KueRouter.context?.startActivity(intent)
        }
    }
}
