package com.ys.module.task.component

import ad.AdManager2
import ad.AdManager
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.common.util.ToastUtils
import org.json.JSONObject

/**
 * Bridge handler that loads the in-game video ad. When the reward fires, it calls back the page
 * according to the requested type.
 */
class ShowGameAdVideoHandler(
    private val fragment: Fragment,
    private val rootView: ViewGroup,
    private val webview: ZmX5WebView
):ZmX5WebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            // With the black config present, no ad is loaded and the page gets "0" before the
            // payload is parsed.
            if (AdConfigManager.hasBlackConfig()) {
                callback.onResult("0")
                return
            }
            val jsonObject = JSONObject(data.toString())
            // A missing "type" counts as 0, which takes the gameSpiritCallback path. Only 1 takes
            // gameReviveCallback.
            var type = 0
            if (jsonObject.has("type")) {
                type = jsonObject.getInt("type")
            }
            ToastUtils.toast("正在加载视频")
            val liveData = AdManager2.AdLiveDataProvider.loadAd("in_game_video")
            if (liveData != null) {
                liveData.observe(fragment, object : Observer<AdInfo> {
                    override fun onChanged(adInfo: AdInfo?) {
                        if (adInfo != null && adInfo.success) {
                            val adDisplay = AdManager.show(adInfo,rootView)
                            if (adDisplay != null) {
                                // 视频播放后按类型通知页面
                                adDisplay.setOnRewardListener {
                                    if (type == 1) {
                                        webview.callHandler("gameReviveCallback")
                                    } else {
                                        webview.callHandler("gameSpiritCallback")
                                    }
                                }
                            }
                        }
                    }
                })
            }
            // "1" means the load was started, not that an ad played. The reward result reaches the
            // page later through its own handlers.
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
