package com.ys.module.task.component

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * Destroys the ad stored in ZmX5WebViewHelper.adView when the fragment is destroyed.
 */
class AdShowLifecycleObserver(private val fragment: Fragment) : LifecycleObserver{
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner?) {
        //广告资源释放
        fragment.lifecycle.removeObserver(this)
        // That field is shared, so this destroys whichever ad was stored last.
        ZmX5WebViewHelper.adView?.destroy()
    }
}
