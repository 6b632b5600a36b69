package com.ys.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.common.util.LogUtils

/**
 * H5广告
 */
internal class WVJBShowWebPageHandler(
    private val fragment: Fragment,
    private val rootView: ViewGroup
) : (String) -> Unit {
    /**
     * The URL string is passed unchanged to WVJBWebViewHelper.showAd inside rootView.
     */
    override fun invoke(ulr: String) {
        WVJBWebViewHelper.showAd(ulr, fragment, rootView)
        LogUtils.tag("WebAdTag").d("showAd")
    }
}
