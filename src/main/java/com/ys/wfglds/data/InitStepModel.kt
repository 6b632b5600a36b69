/*
 * Carries the init_step JSON number, which stays 0 unless the payload sets it.
 */
package com.ys.wfglds.data

import com.google.gson.annotations.SerializedName

class InitStepModel {
    @SerializedName("init_step")
    val initStep: Int? = 0 // 0:系统默认 1:个数  2:金额
}
