package com.ys.module.task.component

import ad.AdManager
import ad.repository.AdInfo
import android.view.ViewGroup
import androidx.lifecycle.Observer

class WVJBAdShowObserver(
        private val container: ViewGroup
) : Observer<AdInfo> {

    override fun onChanged(it: AdInfo?) {
        if (it != null && it.success) {
            // Each successful load replaces the shared adView. The previous view is not destroyed
            // here.
            WVJBWebViewHelper.adView = AdManager.show(it, container)
        }
    }
}
