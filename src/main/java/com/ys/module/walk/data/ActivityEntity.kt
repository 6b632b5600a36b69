/*
 * Non-null activity record that can sit in a multi-type list adapter by implementing
 * MultiItemEntity.
 */
package com.ys.module.walk.data

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ActivityEntity(
    val end_time: String,
    val id: Int,
    val img: String,
    val link: String,
    val name: String,
    val sort: Int,
    val start_time: String,
    val campaign_id: String
) : MultiItemEntity {
    /**
     * Always returns 0, so every instance resolves to the same view type.
     */
    override val itemType: Int get() = 0
}
