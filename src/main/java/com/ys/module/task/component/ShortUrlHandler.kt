package com.ys.module.task.component

import ad.repository.AdConfigManager
import org.json.JSONObject
import utils.webview.WebUrlUtils

/**
 * 链接通过校验后记录，并上报广告事件
 */
object ShortUrlHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(params.toString())
            if (json.has("url")) {
                val longUrl = json.getString("url")
                val recorded = WebUrlUtils.isShortUrl(longUrl)
                if (recorded) {
                    WebUrlUtils.recordShortUrl(longUrl)
                    if (json.has("act") && json.has("name") && json.has("strategy_id")) {
                        val act = json.getString("act")
                        val name = json.getString("name")
                        val strategy_id = json.getInt("strategy_id")
                        when (act) {
                            "entrance" -> AdConfigManager.reportEntrance(name, strategy_id, "")
                            "timeout" -> AdConfigManager.reportTimeout(name, strategy_id, "", -1)
                            "fail" -> AdConfigManager.reportFail(name, strategy_id, null, null, "", -1)
                            "apply_sucess" -> AdConfigManager.reportApplySuccess(name, strategy_id, "", -1)
                            "apply" -> AdConfigManager.reportApply(name, strategy_id, "", -1)
                            "loading" -> AdConfigManager.reportLoading(name, strategy_id, null, null, null, "", -1)
                            "click_baidussp" -> AdConfigManager.reportClick(name, strategy_id, null, null, null, "", -1)
                        }
                    }
                }
            }
            callback.onResult("1")
        } catch (e: Exception) {
            callback.onResult("0")
        }
    }
}
