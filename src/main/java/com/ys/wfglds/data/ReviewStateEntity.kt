/*
 * Holds one review-switch state code, which must be given at construction.
 */
package com.ys.wfglds.data

data class ReviewStateEntity(
    // 审核开关 审核开关状态：0=老用户升级,1=旧审核开发状态,2=新审核、正常上架包，3=正常上加包，没有广告
    val state:Int
)
