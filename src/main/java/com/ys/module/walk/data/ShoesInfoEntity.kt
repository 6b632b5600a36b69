/*
 * Immutable record of shoe level, day counts, image, upgrade flag and reward count.
 */
package com.ys.module.walk.data

data class ShoesInfoEntity(
    val app_days: Int,
    val current_level: Int,
    val img: String,
    val is_upgrade: Boolean,
    val reward_count: Int,
    val shoes_days: Int
)
