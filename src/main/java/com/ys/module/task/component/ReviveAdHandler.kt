/*
 * Plays a rewarded game video and tells the page when the reward is earned. The "type" field picks
 * the JavaScript handler: 1 calls "gameReviveCallback", and any other value, including a missing
 * field read as 0, calls "gameSpiritCallback". The callback answers "1" once loading has started,
 * not when the video finishes.
 */
package com.ys.module.task.component

import ad.AdLiveDataProvider
import ad.AdManager
import ad.repository.AdConfigManager
import ad.repository.AdInfo

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.zm.common.util.ToastUtils

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 广告视频加载
 */
class ReviveAdHandler(
        private val fragment: Fragment,
        private val rootView: ViewGroup,
        private val webview: WVJBWebView
) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            // With a black config present, the handler returns before parsing or loading and
            // leaves the callback unanswered.
            if (AdConfigManager.hasBlackConfig()) {
                return
            }
            val jsonObj = JSONObject(data.toString())
            val type = if (jsonObj.has("type")) jsonObj.getInt("type") else 0
            ToastUtils.toast("正在加载视频")
            // Observed with the fragment as lifecycle owner; a null or unsuccessful ad shows
            // nothing, and the page then gets no reward handler call.
            AdLiveDataProvider.loadAd("in_game_video")?.observe(fragment, Observer { adInfo: AdInfo? ->
                adInfo?.let { ad ->
                    if (ad.success) {
                        val adDisplay = AdManager.showAd(ad, rootView)
                        // Only the reward event reaches the page; closing the video without a
                        // reward calls neither handler.
                        adDisplay?.setOnRewardListener {
                            if (type == 1) {
                                webview.callHandler("gameReviveCallback")
                            } else {
                                webview.callHandler("gameSpiritCallback")
                            }
                        }
                    }
                }
            })
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
