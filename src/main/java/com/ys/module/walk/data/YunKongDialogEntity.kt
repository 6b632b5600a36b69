/*
 * Immutable record of a dialog: its time window as strings, type, show and close rates, image,
 * target page, and a coin reward with the user's claim state.
 */
package com.ys.module.walk.data

data class YunKongDialogEntity(
    val id: Int,
    val strategy_id: Int,
    val start_time: String,
    val end_time: String,
    val flag: String,
    val dialog_type: Int,
    val dialog_probability: Int,
    val close_rate: Int,
    val dialog_img: String,
    val page_url: String,
    val coin: Int,
    val coin_id: Int,
    val is_receive: Int,//当前用户领取状态。0：未领取，1：已领取
)
