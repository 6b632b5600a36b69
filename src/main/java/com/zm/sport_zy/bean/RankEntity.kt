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
    /** The place counted from 0, which picks the podium slot; the place shown; name, steps, head. */
    val id: Long get() = (rank - 1).toLong()
    val diversion: Int get() = rank
    val userName: String get() = nickname
    val merits: Int get() = step
    val headImage: String get() = headimgurl
}
