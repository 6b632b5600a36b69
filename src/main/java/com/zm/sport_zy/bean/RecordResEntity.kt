/*
 * Holds a string id and a name, plus an integer ranging.
 */
package com.zm.sport_zy.bean

data class RecordResEntity(
    val id: String,
    val name: String,
    val ranging: Int
)
