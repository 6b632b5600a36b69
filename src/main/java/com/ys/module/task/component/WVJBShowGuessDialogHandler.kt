package com.ys.module.task.component

import ad.AdManager
import ad.AdManager2
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.common.util.ToastUtils
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 加载视频
 * fragment
 * 根布局
 */
class WVJBShowGuessDialogHandler(val fragment: Fragment, val root_view: ViewGroup, val webview: WVJBWebView)
    : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Ignores data and always loads the fixed position "in_jingcai_video2". The page is notified
     * through "guessAdCallback" after the ad.
     */
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            //黑名单不显示广告
            if (AdConfigManager.hasBlackConfig()) {
                // The black-list config skips the ad and the toast, and sends no result.
                return
            }
            ToastUtils.toast("正在加载视频")
            AdManager2.AdLiveDataProvider.loadAd("in_jingcai_video2")?.observe(fragment, Observer<AdInfo> {
                if (it != null) {
                    if (it.success) {
                        AdManager.AdRenderer.showAd(it, root_view)?.setAdCallback {
                            webview?.callHandler("guessAdCallback")
                        }
                    }
                }
            })
            // "1" is sent as soon as observing starts, before any ad loads.
            callback.onResult("1")
        } catch (e: Throwable) {
            e?.printStackTrace()
            callback.onResult("0")
        }
    }
}
