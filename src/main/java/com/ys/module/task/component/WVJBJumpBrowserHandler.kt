package com.ys.module.task.component

import android.content.Intent
import android.net.Uri
import com.zm.common.router.KueRouter
import org.json.JSONException
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 打开全局浏览器
 *
 */
object WVJBJumpBrowserHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        // Malformed JSON returns silently.
        val jsonObj = try { JSONObject(data.toString()) } catch (e: JSONException) { return }
        val url = jsonObj.optString("url")
        // Any non-empty "url" goes to the system ACTION_VIEW handler. No answer is sent either
        // way.
        if (url.isNotEmpty() && jsonObj.has("url")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            KueRouter.getContext()?.startActivity(intent)
        }
    }

}
