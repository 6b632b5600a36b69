/*
 * Immutable record of eleven fields, all nullable, so callers must handle null for any of them.
 */
package com.ys.module.walk.data

data class ActivityBubbleEntity(
    val activity_name: String?,
    val campaign_id: String?,
    val created_at: String?,
    val group_id: Int?,
    val id: Int?,
    val img_url: String?,
    val sort: Int?,
    val status: Int?,
    val updated_at: String?,
    val url: String?,
    val url_type: Int?
)
