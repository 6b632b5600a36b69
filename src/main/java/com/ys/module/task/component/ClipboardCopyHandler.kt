/*
 * Copies the "text" field of the page's JSON to the system clipboard, labelled with the package
 * name. It answers "1" on success, or "0" when the field is missing or any step throws.
 */
package com.ys.module.task.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.zm.common.router.KueRouter

import configs.Constants

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 复制文本到剪切板
 */
object ClipboardCopyHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObj = JSONObject(data.toString())
            if (jsonObj.has("text")) {
                val text = jsonObj.getString("text")
                // With no context the safe call yields null, the cast to ClipboardManager then
                // throws, and the catch answers "0".
                val clipboard = KueRouter.getContext()
                        ?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(Constants.PACKAGE_NAME, text)
                clipboard.setPrimaryClip(clip)
                callback.onResult("1")
            } else {
                callback.onResult("0")
            }
        } catch (e: Exception) {
            callback.onResult("0")
        }
    }
}
