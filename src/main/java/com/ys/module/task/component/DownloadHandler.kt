package com.ys.module.task.component

import com.zm.common.router.KueRouter
import org.json.JSONException
import org.json.JSONObject
import utils.download.DownloadEntrance

/**
 * 下载任务
 */
object DownloadHandler : ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(params: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        val json = try { JSONObject(params.toString()) } catch (e: JSONException) { return }
        val url = json.optString("url")

        if (url.isNotEmpty()) {
            val context = KueRouter.context ?: return
            val download = DownloadEntrance()
            download.startDownload(context, 1, url, "", "", 0)
        }
    }
}
