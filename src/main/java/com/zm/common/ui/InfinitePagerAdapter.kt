package com.zm.common.ui

/** A looping pager's adapter: how many real pages it has, and each one's indicator icon. */
interface InfinitePagerAdapter {
    /**
     * The number of dots. Pager positions are mapped onto them modulo the count.
     */
    fun getIndicatorCount(): Int

    fun getIconResId(index: Int): Int
}
