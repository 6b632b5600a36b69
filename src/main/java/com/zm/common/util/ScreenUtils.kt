package com.zm.common.util

import com.zm.common.BaseApplication

/** The screen's size in pixels and dp conversions, from the app's display metrics. */
object ScreenUtils {
    /**
     * Read again on every call, so a rotation or density change shows up at once.
     */
    private val metrics get() = BaseApplication.app.resources.displayMetrics

    fun getScreenWidth(): Int = metrics.widthPixels

    fun getScreenHeight(): Int = metrics.heightPixels

    fun dpToPx(dp: Float): Float = dp * metrics.density

    /**
     * Rounds half up for positive values: 1.5 dp at density 3 is 4.5 px, then 5.
     */
    fun dpToPxInt(dp: Float): Int = (dpToPx(dp) + 0.5f).toInt()
}
