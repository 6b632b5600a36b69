package com.ys.module.walk.data

/**
 * One floating coin bubble: its coins, whether it was taken today (is_get 1) and whether its
 * amount is a surprise shown as "?" (is_random 1).
 */
data class RandomCoin(val coin: Int, val is_get: Int, val is_random: Int)
