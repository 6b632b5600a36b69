package com.ys.module.task.component

import androidx.fragment.app.Fragment
import org.json.JSONObject

class ShowLotteryFailDialogHandler(
    private val fragment: Fragment
) : ZmX5WebView.WVJBHandler<Any?, Any?> {

    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        try {
            val jsonObject = JSONObject(data.toString())
            // A missing or non-numeric "coin", or a null or non-JSON argument, throws here and
            // reports "0".
            val coin = jsonObject.getInt("coin")
            // "1" is sent after the dialog call returns. A throw from showLotteryFailDialog also
            // reports "0".
            ZmX5WebViewHelper.showLotteryFailDialog(fragment, coin)
            callback.onResult("1")//成功和失败的返回,1代表成功,0代表失败
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
