/*
 * Extends BaseEntity with a task id, coin-claim status and coin count, all nullable and defaulting
 * to zero.
 */
package com.ys.module.walk.data

import data.BaseEntity

class TaskEntity : BaseEntity() {
    var id: Int? = 0
    var receive_coin_status //用户领取金币状态；0：报名条件未达标 1：领取成功
            : Int? = 0
    var coin //领取到的金币
            : Int? = 0
}
