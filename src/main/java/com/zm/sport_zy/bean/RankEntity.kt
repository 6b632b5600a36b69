package com.zm.sport_zy.bean

/**
 * rank is var so it can be assigned after the list is received.
 */
data class RankEntity(
    val headimgurl: String,
    val nickname: String,
    val step: Int,
    var rank: Int
) {
    /** The place counted from 0, which picks the podium slot. */
    val id: Long get() = (rank - 1).toLong()
}
