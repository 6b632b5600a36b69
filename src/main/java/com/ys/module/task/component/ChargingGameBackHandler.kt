/*
 * Handles the page's back request: on a URL containing "/ChargingGame" it first loads an
 * interstitial ad and goes back only after the ad closes, while any other page goes back at once.
 * The bridge data is not read and the callback is never answered.
 */
package com.ys.module.task.component

import ad.AdLiveDataProvider
import ad.AdManager
import ad.repository.AdInfo

import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter

import wendu.webviewjavascriptbridge.WVJBWebView

class ChargingGameBackHandler(private val webview: WVJBWebView, private val rootView: ViewGroup) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        // A null URL becomes empty, so it falls through to the plain back branch.
        val url = webview.url ?: ""
        if (url.contains("/ChargingGame")) {
            AdLiveDataProvider.loadAd("in_chargegame_chaping").observe(BaseActivity.getActivity(), Observer { adInfo: AdInfo? ->
                if (adInfo?.success == true) {
                    val adDisplay = AdManager.showAd(adInfo, rootView)
                    // Back waits for the close listener; if showAd gives no display, the elvis
                    // branch goes back immediately instead.
                    adDisplay?.setOnCloseListener {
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
