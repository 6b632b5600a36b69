package com.ys.wfglds.data

/**
 * Describes one shortcut by label, icon URL, target URL, sort order and id, all required.
 */
data class ShortCutEntity(val text: String, val icon_url: String, val target_url: String, val sort: Int,val id:Int)
