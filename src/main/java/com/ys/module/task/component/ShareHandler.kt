/*
 * Bridge handler that reads a JSON share request and shares a link when a URL is given.
 */
package com.ys.module.task.component

import com.ys.module.share.ShareManager

import org.json.JSONObject

object ShareHandler : ZmX5WebView.WVJBHandler<Any?, Any?> {

    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        // Null data or non-JSON text throws here, and the callback is then never answered.
        val jsonString = JSONObject(data!!.toString())
        val title = if (jsonString.has("title")) jsonString.getString("title") else ""
        val content = if (jsonString.has("summary")) jsonString.getString("summary") else ""
        val linkUrl = if (jsonString.has("url")) jsonString.getString("url") else ""
        val linkImg = if (jsonString.has("imgUrl")) jsonString.getString("imgUrl") else ""
        // Missing fields default to empty, but only the url decides between sharing with "1" and
        // replying "0".
        if (linkUrl.isNotEmpty()) {
            ShareManager.shareLink(linkUrl, title, content, linkImg)
            callback.onResult("1")
        } else {
            callback.onResult("0")
        }
    }
}
