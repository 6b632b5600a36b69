package com.ys.module.task.component

import ad.repository.AdConfigManager
import org.json.JSONObject
import utils.webview.WebUrlUtils
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 百度广告SSP样式上报
 * 参数
 * url
 * act  entrance / timeout / fail / apply_sucess / apply / loading / click_baidussp
 * strategy_id
 * name
 *
 */
object WVJBJumpWebViewHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObj = JSONObject(data.toString())
            if (jsonObj.has("url")) {
                val adUrl = jsonObj.getString("url")
                // Reports are sent only for URLs WebUrlUtils accepts, and only after handleUrl has
                // run.
                if (WebUrlUtils.canHandle(adUrl)) {
                    WebUrlUtils.handleUrl(adUrl)
                    // All three keys are needed. A non-integer "strategy_id" throws and answers
                    // "0".
                    if (jsonObj.has("act") && jsonObj.has("name") && jsonObj.has("strategy_id")) {
                        val type = jsonObj.getString("act")
                        val name = jsonObj.getString("name")
                        val strategyId = jsonObj.getInt("strategy_id")
                        // The act values compare exactly as written, including "apply_sucess".
                        // Unlisted values report nothing.
                        when (type) {
                            "entrance" -> AdConfigManager.reportEntrance(name, strategyId, "")
                            "timeout" -> AdConfigManager.reportTimeout(name, strategyId, "", -1)
                            "fail" -> AdConfigManager.reportFail(name, strategyId, extra = "", position = -1)
                            "apply_sucess" -> AdConfigManager.reportApplySuccess(name, strategyId, "", -1)
                            "apply" -> AdConfigManager.reportApply(name, strategyId, "", -1)
                            "loading" -> AdConfigManager.reportLoading(name, strategyId, extra = "", position = -1)
                            "click_baidussp" -> AdConfigManager.reportClick(name, strategyId, extra = "", position = -1)
                            else -> {

                            }
                        }
                    }
                }
            }
            // "1" means the payload parsed, even when a missing or rejected url or an unknown act
            // led to nothing.
            callback?.onResult("1")
        } catch (e: Exception) {
            callback?.onResult("0")
        }
    }

}
