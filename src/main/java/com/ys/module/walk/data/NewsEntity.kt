/*
 * Bundles a list of NewsListEntity items with a PostBody value.
 */
package com.ys.module.walk.data

data class NewsEntity(val list: List<NewsListEntity>, val post_body: PostBody)
