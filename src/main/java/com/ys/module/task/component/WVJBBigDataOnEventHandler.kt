package com.ys.module.task.component

import com.chongdian.datareport.BigDataReportHelp
import com.zm.common.util.LogUtils
import helpers.Analytics
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 大数据上报（事件上报）
 *
 */
object WVJBBigDataOnEventHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            LogUtils.tag("WVbigDataOnEvent").i(data?.toString().toString())
            val jsonObj = JSONObject(data.toString())
            if (jsonObj.has("act")) {
                // The casts need string values. A number under "act", "data", "en", "en_sub" or
                // "kv_value" throws and answers "0".
                val eventName = jsonObj.get("act") as String
                if (jsonObj.has("data")) {
                    // The value is split on commas, so "a,b" reports ["a", "b"].
                    val para = jsonObj.get("data") as String
                    Analytics.AnalyticsTracker.onEvent(eventName, para.split(","))
                } else {
                    Analytics.AnalyticsTracker.onEvent(eventName, emptyList())
                }
            }
            // Both reports can run from one payload. A successful call sends no answer.
            if (jsonObj.has("en")) {
                val en = jsonObj.get("en") as String
                if (jsonObj.has("en_sub")) {
                    val ensub = jsonObj.get("en_sub") as String
                    if (jsonObj.has("kv_value")) {
                        val kv_value = jsonObj.get("kv_value") as String
                        BigDataReportHelp.report(en, ensub, kv_value.split(","))
                    }
                }
            }

        } catch (e: Throwable) {
            e.printStackTrace()
            callback?.onResult("0")
        }
    }

}
