/*
 * Bridge handler that reads share fields from the page's JSON payload and passes them to
 * ShareManager.shareLink.
 */
package com.ys.module.task.component

import com.ys.module.share.ShareManager

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/** 分享链接：url 不为空时分享并回调 "1"，否则回调 "0" */
object InviteShareHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        // The payload is parsed from its toString form, so a non-JSON value makes JSONObject throw
        // out of handler and no result is sent.
        val jsonObject = JSONObject(data.toString())

        val title = if (jsonObject.has("title")) {
            jsonObject.getString("title")
        } else {
            ""
        }
        val summary = if (jsonObject.has("summary")) {
            jsonObject.getString("summary")
        } else {
            ""
        }
        val url = if (jsonObject.has("url")) {
            jsonObject.getString("url")
        } else {
            ""
        }
        val imgUrl = if (jsonObject.has("imgUrl")) {
            jsonObject.getString("imgUrl")
        } else {
            ""
        }
        // Only url decides the outcome; a missing title, summary or imgUrl is shared as an empty
        // string.
        if (url.isNotEmpty()) {
            ShareManager.shareLink(url, title, summary, imgUrl)
            callback.onResult("1")
        }else{
            callback.onResult("0")
        }
    }

}
