package com.ys.module.walk.data

/**
 * One row of the Wi-Fi safety check. scanState: 0 safe, 1 scanning, anything else waiting;
 * isIconShow shows the safe icon.
 */
data class SecurityAccountOrPay(
    val appName: String,
    var scanState: Int = 2,
    var isIconShow: Boolean = false
)
