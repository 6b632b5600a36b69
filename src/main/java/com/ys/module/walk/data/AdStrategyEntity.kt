/*
 * Pairs a list of Strategy entries with a version string.
 */
package com.ys.module.walk.data

data class AdStrategyEntity(
    val strategy: List<Strategy>,
    val ver: String
)
