package com.ys.module.task.component

import com.ys.module.share.ShareManager

import helpers.Analytics

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 打开小程序，有 id 时通知前端
 */
class WVJBEvokeAppletHandler(private val webview: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        val jsonObject = JSONObject(data.toString())
        val successId = jsonObject.optString("id")
        // "appId" and "path" are required. A missing one throws out of the handler before the mini
        // program opens.
        val appId = jsonObject.getString("appId")
        val path = jsonObject.getString("path")
        ShareManager.launchMiniProgram(appId, path)
        // optString gives "" for a missing "id". Only a non-empty "id" notifies the page and
        // tracks the launch.
        if (!successId.isNullOrEmpty()) {
            webview.callHandler("openAutoDownloadSuccess", successId)
            Analytics.onEvent("user_action", arrayListOf("null", "huanxing_wechatmini", "null", "null", appId))
        }
    }
}
