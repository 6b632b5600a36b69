package com.ys.module.walk.data

/**
 * position ：当前号位
 * category_id：创建号位接口返回的ID
 * rate ： 概率 100%就写100
 * videostatus：视频广告完成状态 0：未完成 1:完成
 * videorate：视频广告概率 100：概率，-1：广告无概率，显示
 */
data class Strategy(val position: String, val category_id:Int, val rate:Int, val videostatus:Int = 0, val videorate:Int = -1)
