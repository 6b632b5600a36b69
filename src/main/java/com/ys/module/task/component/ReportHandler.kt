package com.ys.module.task.component

import ad.repository.AdConfigManager
import org.json.JSONObject

/**
 * 广告事件上报
 */
object ReportHandler : ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(params: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(params.toString())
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
                callback.onResult("1")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            callback.onResult("0")
        }
    }
}
