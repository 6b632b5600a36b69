package com.ys.module.walk.data

/**
 * The body of the next /news/getNewsList request, as the server hands it back with each page:
 * the same keys as the first request, with the page and the last news id moved on.
 */
data class PostBody(
    val page: Int = 0,
    val last_news_id: String = "",
    val column_id: Int = 0,
    val column: String = "",
    val qid: String = "",
    val size: Int = 0
)
