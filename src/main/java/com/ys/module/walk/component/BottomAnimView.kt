package com.ys.module.walk.component

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The pulsing strip under the speed-up dial of NetSpeedFragment.
 */
class BottomAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var animator: ObjectAnimator? = null

    fun startAnim() {
        stopAnim()
        animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.3f).apply {
            duration = 600
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    fun stopAnim() {
        animator?.cancel()
        animator = null
        alpha = 1f
    }
}
