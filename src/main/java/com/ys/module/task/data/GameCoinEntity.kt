/*
 * Data holder with a single integer coin count.
 */
package com.ys.module.task.data

data class GameCoinEntity(
    val coin: Int
)
