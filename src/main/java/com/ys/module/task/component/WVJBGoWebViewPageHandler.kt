package com.ys.module.task.component

import android.content.Intent
import com.zm.common.router.KueRouter
import configs.H5
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object WVJBGoWebViewPageHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(t: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        // A payload without "url" does nothing and sends no answer.
        val jsonObject = JSONObject(t.toString())
        if (jsonObject.has("url")) {
            val url = jsonObject.getString("url")
            // URLs starting with "http", including "https", open as given. Anything else is a path
            // appended to H5.h5_BASE_URL, so "task/x" becomes that base followed by "task/x".
            if (url.startsWith("http")) {
                //客服链接转发到原生界面，否则跳转到h5页面
                if (url.startsWith("https://ykf-webchat.7moor.com")) {
                    val intent = Intent(KueRouter.getContext(), CustomerServiceActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("no_bar", false)
                    KueRouter.getContext()?.startActivity(intent)
                } else {
                    val params: MutableMap<String, Any> = HashMap()
                    params["url"] = url
                    KueRouter.push("/module_task/page", params)
                }

            } else {
                val params: MutableMap<String, Any> = HashMap()
                params["url"] = H5.h5_BASE_URL+url
                KueRouter.push("/module_task/page", params)
            }
        }
    }
}
