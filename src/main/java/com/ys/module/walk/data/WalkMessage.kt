/*
 * Mutable message holding a title, content and a url whose kind url_type selects.
 */
package com.ys.module.walk.data

class WalkMessage {
    var id: String? = null
    var title: String? = null
    var content: String? = null
    var url_type: Int = 1 //1 url 链接跳转，2 内部跳转
    var url: String? = null
}
