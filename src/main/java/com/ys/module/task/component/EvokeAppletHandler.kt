package com.ys.module.task.component

import com.ys.module.share.ShareManager
import helpers.Analytics
import org.json.JSONObject

class EvokeAppletHandler(private val webview: ZmX5WebView):ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        val jsonObject = JSONObject(data.toString())
        // id is optional; appId and path are required and throw before the mini program opens.
        val id = jsonObject.optString("id")
        val appid = jsonObject.getString("appId")
        val apppath = jsonObject.getString("path")
        ShareManager.openMiniProgram(appid, apppath)
        // The page is notified and the event reported only when an id was sent.
        if (!id.isNullOrEmpty()){
            webview.callHandler("openAutoDownloadSuccess", id)
            Analytics.report(
                "user_action", listOf("null", "huanxing_wechatmini", "null", "null", appid)
            )
        }
    }
}
