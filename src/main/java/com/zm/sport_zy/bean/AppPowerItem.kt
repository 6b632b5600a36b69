package com.zm.sport_zy.bean

import android.graphics.drawable.Drawable

/** An app's share of battery use, in percent. */
data class AppPowerItem(val icon: Drawable?, val name: String?, val power: Float) {
    /**
     * Another name for power; both read the same value.
     */
    val percent: Float get() = power
}
