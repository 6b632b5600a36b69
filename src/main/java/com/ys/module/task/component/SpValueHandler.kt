/*
 * Web bridge handler that reads a preference value named by the "key" field of JSON data and
 * returns it to the page as a string. A type suffix on the key chooses the getter and is stripped
 * before the lookup.
 */
package com.ys.module.task.component

import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.TokenHelper
import configs.sp
import org.json.JSONObject

object SpValueHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        try {
            val jsonObject = JSONObject(data.toString())
            val spKey = jsonObject.getString("key")
            // Branches are tried in order. For example, "coins_int" matches "_int", reads
            // getInt("coins", 0) and returns "0" when the value is absent. A key with no known
            // suffix is read as a string with default "-1".
            val spValue = when {
                // This exact key skips preferences and returns the value from TokenHelper.
                spKey == "SAVE_TOKEN" -> {
                    TokenHelper.getTokenWithoutBearer(BaseApplication.app)
                }
                spKey.endsWith("_int") -> {
                    Kue.kue.sp.getInt(spKey.substring(0, spKey.length - 4), 0).toString()
                }
                spKey.endsWith("_long") -> {
                    Kue.kue.sp.getLong(spKey.substring(0, spKey.length - 5), 0).toString()
                }
                spKey.endsWith("_boolean") -> {
                    Kue.kue.sp.getBoolean(spKey.substring(0, spKey.length - 8), false)
                        .toString()
                }
                spKey.endsWith("_float") -> {
                    Kue.kue.sp.getFloat(spKey.substring(0, spKey.length - 6), 0f).toString()
                }
                else -> {
                    Kue.kue.sp.getString(spKey, "-1")
                }
            }
            callback.onResult(spValue)
        } catch (e: Throwable) {
            // Malformed JSON or a missing "key" field lands here, and the page is never answered.
            e.printStackTrace()
        }
    }
}
