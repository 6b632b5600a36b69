package com.ys.module.task.component

import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.TokenHelper
import configs.sp
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

/**
 * sp取值
 */
internal object WVJBValueGetHandler : WVJBHandler<Any, Any> {
    /**
     * Any failure, such as data that is not JSON or has no "key", is only logged, and the page
     * never gets a reply.
     */
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(
                data.toString()
            )
            val key = jsonObject.getString("key")
            // "SAVE_TOKEN" is read through TokenHelper rather than sp, so the page receives the
            // token without its "Bearer" prefix.
            val result: String = if (key == "SAVE_TOKEN") {
                TokenHelper.getTokenWithoutBearer(BaseApplication.app)
            } else {
                // A type suffix picks the getter and is stripped before lookup. For example,
                // "level_int" reads the int "level" with default 0, and "level_float" reads the
                // float "level".
                if (key.endsWith("_int")) {
                    Kue.kue.sp.getInt(key.substring(0, key.length - 4), 0).toString()
                } else if (key.endsWith("_long")) {
                    Kue.kue.sp.getLong(key.substring(0, key.length - 5), 0L).toString()
                } else if (key.endsWith("_boolean")) {
                    Kue.kue.sp.getBoolean(key.substring(0, key.length - 8), false).toString()
                } else if (key.endsWith("_float")) {
                    Kue.kue.sp.getFloat(key.substring(0, key.length - 6), 0f).toString()
                } else {
                    // A key with no suffix is read as a string, and "-1" means it is absent.
                    Kue.kue.sp.getString(key, "-1") ?: "-1"
                }
            }
            callback.onResult(result)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
