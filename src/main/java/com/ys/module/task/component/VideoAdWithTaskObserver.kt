/*
 * Displays a successful ad in the handler's root view and, when it closes, calls videoAdCallback
 * with the stored taskId. Null or failed results are ignored.
 */
package com.ys.module.task.component

import ad.AdManager
import ad.repository.AdInfo
import androidx.lifecycle.Observer

class VideoAdWithTaskObserver(private val owner: VideoAdWithTaskHandler, private val taskId: Int) :
    Observer<AdInfo?> {
    override fun onChanged(t: AdInfo?) {
        t ?: return
        if (!t.success) {
            return
        }
        AdManager.display.create(t, owner.rootView)?.setOnCloseListener {
            owner.webview.callHandler("videoAdCallback", taskId)
        }
    }
}
