package com.ys.module.walk.viewmodeule

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel

/**
 * The phone speed-up: how much memory it frees, taken from the device's memory info, and the
 * count-up the page shows.
 */
class PhoneAddSpeedViewModel(application: Application) : AndroidViewModel(application) {
    private var animator: ValueAnimator? = null

    /** A tenth of the memory in use, in MB (at least 1). */
    fun defaultCleanValue(): Int {
        val manager = getApplication<Application>().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        // Example: 3072 MB in use gives 307. Under 10 MB in use still gives 1.
        return ((info.totalMem - info.availMem) / (1024 * 1024) / 10).toInt().coerceAtLeast(1)
    }

    /** Counts from 0 to [target] over [duration] ms, handing each value to [onValue], then runs [onEnd]. */
    fun countUp(target: Int, duration: Long, onValue: (Int) -> Unit, onEnd: () -> Unit) {
        // A new count-up cancels the previous one, so the previous onEnd never runs.
        cancel()
        animator = ValueAnimator.ofInt(0, target).apply {
            this.duration = duration
            addUpdateListener { onValue(it.animatedValue as Int) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
            start()
        }
    }

    /** Stops the count-up without running its callbacks. */
    fun cancel() {
        // The listeners are removed before cancel(), because cancel() itself calls onAnimationEnd
        // and would run onEnd.
        animator?.run {
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
        animator = null
    }

    /**
     * Stops the count-up so its callbacks don't run after the ViewModel is cleared.
     */
    override fun onCleared() {
        cancel()
    }
}
