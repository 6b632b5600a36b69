package com.ys.module.task.component

import androidx.core.content.edit
import com.zm.common.Kue
import configs.getSp
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Stores one string pair from JSON {"key", "value"} in the app SharedPreferences.
 */
object WVJBSetValueHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(data.toString())
            // edit {} uses apply() by default, so "1" can reach the page before the value is
            // written to disk.
            Kue.kue.getSp().edit {
                putString(json.getString("key"), json.getString("value"))
            }
            // A missing key or value makes getString throw, which answers "0".
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
