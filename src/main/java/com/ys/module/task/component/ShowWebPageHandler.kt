package com.ys.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.common.util.LogUtils

/**
 * Callback form rather than a bridge handler. It takes a URL string and returns nothing, so no
 * result reaches the page.
 */
class ShowWebPageHandler(
        private val fragment: Fragment,
        private val rootView: ViewGroup
) :(String)->Unit{
    override fun invoke(ulr: String) {
        ZmX5WebViewHelper.run {
            ZmX5WebViewHelper.showAd(ulr, fragment, rootView)
        }
        LogUtils.tag("WebAdTag").d("showAd")
    }
}
