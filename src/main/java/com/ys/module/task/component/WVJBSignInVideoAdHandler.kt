package com.ys.module.task.component

import ad.AdManager
import ad.AdManager2
import ad.AdPlayer
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.common.util.ToastUtils
import wendu.webviewjavascriptbridge.WVJBWebView
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

/**
 * 签到视频广告
 */
internal class WVJBSignInVideoAdHandler(
    private val fragment: Fragment,
    private val rootView: ViewGroup,
    private val webview: WVJBWebView
) : WVJBHandler<Any, Any> {
    /**
     * Loads the fixed position "in_task_video2". The page hears "signInVideoAdCallback" only after
     * the player completes.
     */
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        try {
            // The black-list config skips loading and sends no result.
            if (AdConfigManager.hasBlackConfig()) {
                return
            }
            ToastUtils.toast("正在加载视频")
            AdManager2
                .loadAd("in_task_video2")
                ?.observe(fragment, Observer { adInfo: AdInfo? ->
                    if (adInfo != null && adInfo.success) {
                        // If showAd returns no player, the completion callback is never fired.
                        val adPlayer: AdPlayer? = AdManager.showAd(adInfo, rootView)
                        if (adPlayer != null) {
                            adPlayer.onComplete {
                                webview.callHandler("signInVideoAdCallback")
                            }
                        }
                    }
                })
            // Sent when observing starts, before the ad result.
            callback.onResult("1")
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onResult("0")
        }
    }
}
