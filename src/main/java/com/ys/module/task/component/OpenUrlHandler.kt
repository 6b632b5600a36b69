package com.ys.module.task.component

import android.content.Intent
import android.net.Uri
import com.zm.common.router.KueRouter
import org.json.JSONObject

/**
 * 打开外部链接
 */
object OpenUrlHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        val json = JSONObject(params.toString())
        val url = json.getString("url")
        if (url.isNotEmpty() && json.has("url")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            KueRouter.context?.startActivity(intent)
        }
    }
}
