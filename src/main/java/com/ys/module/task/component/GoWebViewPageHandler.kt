package com.ys.module.task.component

import android.content.Intent
import com.zm.common.router.KueRouter
import configs.H5
import org.json.JSONObject

object GoWebViewPageHandler :ZmX5WebView.WVJBHandler<Any,Any>{
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        val jsonObject = JSONObject(data.toString())
        if (jsonObject.has("url")) {
            val url = jsonObject.getString("url")
            // Absolute http(s) urls open as given; anything else is treated as a path under the H5
            // base url.
            if (url.startsWith("http")){
                // This chat host opens in CustomerServiceActivity instead of the task page.
                if (url.startsWith("https://ykf-webchat.7moor.com")){
                    val intent = Intent(KueRouter.getContext(), CustomerServiceActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("no_bar", false)
                    KueRouter.getContext()?.startActivity(intent)
                }else{
                    KueRouter.push("/module_task/page", mapOf<String, Any?>("url" to url))
                }
            }else KueRouter.push("/module_task/page", mapOf<String, Any?>("url" to H5.h5_BASE_URL + url))
        }
    }
}
