package com.ys.module.walk.data

import java.io.Serializable

/**
 * The article a news row opens: NewsAdapter fills it on tap and hands it to NewsWebActivity.
 */
class NewsDetailEntity : Serializable {
    var url: String = ""
    var author: String = ""
    var category: String = ""
    var date: String = ""
    var title: String = ""
}
