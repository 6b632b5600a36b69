package com.zm.sport_zy.bean

/**
 * One daily habit of the check-in list: checked today or not, how many days in a row, and the end
 * of the day it was last checked. The list row shows the habit as its distance text and
 * [clockedDaysText] as its time text.
 */
data class ClockItem(
    val id: Int,
    val task: String,
    var isClocked: Boolean,
    var times: Int,
    var lastSaveTime: Long
) {
    /**
     * The run length in days; for example, times 3 gives "已打卡3天".
     */
    val clockedDaysText: String get() = "已打卡${times}天"
}
