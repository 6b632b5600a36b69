package com.ys.module.walk.data

import java.util.ArrayList

data class NewsListEntity(
    val content_img_list: List<String> = ArrayList(),
    val content_info: String = "",
    val content_time: String = "",
    val id: String = "",
    val list_row: String = "",
    val source: String = "",
    val title: String = "",
    val url: String = "",
    val category: String = ""
) : NewsAdBaseEntity() {
    // Fewer than three images use the single-image layout, otherwise the multi-image one
    override val itemType: Int
        // Two images give type 0 and three give type 1.
        get() = if (content_img_list.size < 3) 0 else 1
}
