package com.ys.module.task.component

import ad.AdLiveDataProvider
import ad.AdManager
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.common.util.LogUtils
import org.json.JSONObject
import ad.repository.AdConfigManager
import wendu.webviewjavascriptbridge.WVJBWebView

class WVJBShowChaPingAdHandler(
    private val fragment: Fragment,
    private val rootView: ViewGroup,
    private val webview: WVJBWebView
) : WVJBWebView.WVJBHandler<Any, Any> {

    /**
     * Expects JSON with "callBack", the JS handler to call when the ad finishes, and
     * "chaPingAdName", the ad position.
     */
    override fun handler(t: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            // When the black-list config is set, the handler returns without answering the page.
            if (AdConfigManager.hasBlackConfig()) return

            val jsonObject = JSONObject(t.toString())
            val callBack = jsonObject.getString("callBack")
            val adPosition = jsonObject.getString("chaPingAdName")
            // The observer is tied to the fragment lifecycle. Every successful emission creates
            // and shows another ad.
            AdLiveDataProvider.getAdLiveData(adPosition)?.observe(fragment, Observer {
                if (it != null && it.success) {
                    AdManager.Companion.create(it, rootView)?.setOnInterstitialDoneListener {
                        webview.callHandler(callBack)
                    }
                }
            })
            // "1" only means loading started; the ad result comes later through callBack.
            wvjbResponseCallback.onResult("1")
        } catch (throwable: Throwable) {
            LogUtils.tag("showChaPingAd").i("Throwable=${throwable.printStackTrace()}")
            wvjbResponseCallback.onResult("0")
        }
    }
}
