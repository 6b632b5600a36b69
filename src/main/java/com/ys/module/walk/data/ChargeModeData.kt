/*
 * Holds one charge-mode option: title, hint, background drawable, checked flag and mode number,
 * defaulting to mode 0, unchecked, with the default-mode background.
 */
package com.ys.module.walk.data

import com.ys.module.walk.R

import data.BaseEntity

data class ChargeModeData(
    var title: String = "标准模式",
    var hint: String = "",
    var bg: Int = R.drawable.ic_bg_default_mode,
    var checked: Boolean = false,
    var mode: Int = 0
) : BaseEntity()
