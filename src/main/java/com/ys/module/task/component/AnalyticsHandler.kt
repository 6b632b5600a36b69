package com.ys.module.task.component

import com.zm.common.util.LogUtils
import helpers.Analytics
import org.json.JSONObject

/**
 * 数据打点监测
 */
object AnalyticsHandler : ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(params: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            LogUtils.tag("ZmbigDataOnEvent").i(params.toString())
            val json = JSONObject(params.toString())
            if (json.has("act")) {
                val act = json.get("act") as String
                if (json.has("data")) {
                    val data = json.get("data") as String
                    val args = data.split(",")
                    Analytics.track(act, args)
                } else {
                    Analytics.track(act, emptyList())
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            callback.onResult("0")
        }
    }
}
