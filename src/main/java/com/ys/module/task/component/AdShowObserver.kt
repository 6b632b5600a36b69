package com.ys.module.task.component

import android.view.ViewGroup
import androidx.lifecycle.Observer
import ad.AdManager
import ad.repository.AdInfo

class AdShowObserver(private val container: ViewGroup): Observer<AdInfo?> {
    override fun onChanged(t: AdInfo?) {
        // Null or failed info leaves the stored adView as it was.
        if (t != null && t.success) {
            ZmX5WebViewHelper.adView = AdManager.instance.createAdView(t, container)

        }
    }
}
