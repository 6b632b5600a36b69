package com.ys.module.task.component

import android.view.ViewGroup
import androidx.lifecycle.Observer
import ad.AdManager
import ad.AdLoader
import ad.repository.AdInfo
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter

class ChargingGameHandler(private val webview: ZmX5WebView, private val rootView: ViewGroup) :
    ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        if (webview.url.contains("/ChargingGame")) {
            AdLoader.liveDataProvider.liveData("in_chargegame_chaping").observe(
                BaseActivity.activity,
                Observer<AdInfo> { info ->
                    if (info != null && info.success) {
                        val ad = AdManager.factory.create(info, rootView)
                        ad?.setOnDismiss {
                            KueRouter.back()
                        } ?: KueRouter.back()
                    } else {
                        // Without an ad to show, the page goes back at once.
                        KueRouter.back()
                    }
                })
        } else {
            KueRouter.back()
        }
    }

}
