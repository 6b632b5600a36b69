package com.ys.module.task.component

import com.zm.common.router.KueRouter
import org.json.JSONException
import org.json.JSONObject
import utils.download.DownloadEntrance
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 下载应用
 *
 */
object WVJBDownloadApkHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        // Malformed JSON returns silently. An empty or missing "url" or a null context also skips
        // the download, and no answer is sent.
        val jsonObj = try { JSONObject(data.toString()) } catch (e: JSONException) { return }
        val url = jsonObj.optString("url")
        if (url.isNotEmpty()) {
            val context = KueRouter.getContext()
            if (context != null) {
                DownloadEntrance().startDownload(context,1,url,"","",0)
            }
        }
    }

}
