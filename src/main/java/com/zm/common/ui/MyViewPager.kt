package com.zm.common.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import androidx.viewpager.widget.ViewPager

/** A carousel: turns to the next page every few seconds while auto-scroll runs, at a set speed. */
class MyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private val scroller = ScrollerCustomDuration(context, DecelerateInterpolator())
    private val handler = Handler(Looper.getMainLooper())
    private var autoScrolling = false

    private val next = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            // Wraps from the last page to the first. With one page or none it only reschedules.
            if (count > 1) setCurrentItem((currentItem + 1) % count, true)
            // Reposts itself even when nothing moved, until stopAutoScroll removes it.
            handler.postDelayed(this, INTERVAL)
        }
    }

    init {
        // ViewPager animates with its private mScroller; the carousel slows it down through this one.
        runCatching {
            ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }.set(this, scroller)
        }
    }

    fun setScrollDurationFactor(factor: Double) {
        scroller.setScrollDurationFactor(factor)
    }

    fun startAutoScroll() {
        // Prevents posting a second loop.
        if (autoScrolling) return
        autoScrolling = true
        handler.postDelayed(next, INTERVAL)
    }

    fun stopAutoScroll() {
        autoScrolling = false
        handler.removeCallbacks(next)
    }

    override fun onDetachedFromWindow() {
        // Stops the loop so the handler doesn't keep posting for a detached view.
        stopAutoScroll()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val INTERVAL = 3000L
    }
}
