package com.ys.module.task.component

import ad.AdManager
import ad.AdManager2
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.common.util.LogUtils
import org.json.JSONObject

class ShowChaPingAdHandler(
    private val fragment: Fragment,
    private val rootView: ViewGroup,
    private val webview: ZmX5WebView
) : ZmX5WebView.WVJBHandler<Any?, Any?> {

    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        try {
            // When the black config is present the handler answers "0" before parsing.
            if (AdConfigManager.hasBlackConfig()) {
                callback.onResult("0")
                return
            }
            val jsonObject = JSONObject(data.toString())
            val callBack = jsonObject.getString("callBack")
            val adName = jsonObject.getString("chaPingAdName")
            // An unknown adName gives null liveData; nothing is observed, but the page still gets
            // "1".
            val liveData = AdManager2.AdLiveDataProvider.getLiveData(adName)
            // With the fragment as owner, delivery stops once its lifecycle is destroyed.
            liveData?.observe(fragment, Observer<AdInfo> { adInfo: AdInfo? ->
                if (adInfo != null && adInfo.success) {
                    // Removed after the first successful ad, so later updates show no second ad.
                    liveData.removeObservers(fragment)
                    // Unlike the video handler, the page's callBack runs when the ad is clicked,
                    // not when it finishes.
                    AdManager.createAdDisplay(adInfo, rootView)?.setOnClicked {
                        webview.callHandler(callBack)
                    }
                }
            })
            // "1" means the observer was attached, not that an ad was shown.
            callback.onResult("1")//成功和失败的返回,1代表成功,0代表失败
        } catch (e: Throwable) {
            LogUtils.tag("showChaPingAd").i("Throwable=${e.printStackTrace()}")
            callback.onResult("0")
        }
    }
}
