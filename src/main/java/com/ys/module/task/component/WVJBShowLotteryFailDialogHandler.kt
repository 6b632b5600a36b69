package com.ys.module.task.component

import androidx.fragment.app.Fragment
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class WVJBShowLotteryFailDialogHandler(private val fragment: Fragment) : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Expects JSON with an integer "coin", or a numeric string that org.json can coerce. Anything
     * else answers "0".
     */
    override fun handler(t: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(t.toString())
            val int = json.getInt("coin")
            WVJBWebViewHelper.showLotteryFailDialog(fragment, int)
            wvjbResponseCallback.onResult("1")
        } catch (e: Throwable) {
            wvjbResponseCallback.onResult("0")
        }
    }
}
