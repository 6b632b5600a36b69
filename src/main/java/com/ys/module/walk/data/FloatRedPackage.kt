/*
 * Describes one floating red package by image, position, is_get flag and coin amount.
 */
package com.ys.module.walk.data

import data.BaseEntity

data class FloatRedPackage(
    val img: String,
    val position: Int,
    val is_get: Int,
    val coin: Int
) : BaseEntity()
