package com.ys.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import ad.AdManager
import ad.AdLoader
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import com.zm.common.util.ToastUtils

/**
 * Bridge handler that loads the guess video ad and calls guessAdCallback on the page when the ad
 * finishes.
 */
class ShowGuessDialogHandler(private val fragment: Fragment, private val rootView: ViewGroup, private val webview: ZmX5WebView) :
    ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(params: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            // Under the black config the handler returns without answering the page at all.
            if (AdConfigManager.hasBlackConfig()) {
                return
            }
            ToastUtils.toast("正在加载视频")
            AdLoader.liveDataProvider.liveData("in_jingcai_video2")
                ?.observe(fragment, Observer<AdInfo> { info ->
                    if (info != null && info.success) {
                        val ad = AdManager.factory.create(info, rootView)
                        ad?.setOnFinish {
                            webview.callHandler("guessAdCallback")
                        }
                    }
                })
            // "1" only confirms the load request. guessAdCallback arrives later, after the ad
            // finishes.
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
