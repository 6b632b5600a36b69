/*
 * The API stand-in's news feed: /news/getNewsList serves the articles of a column from the stand-in's
 * own data file (apiserver/news.json on the classpath), page by page as the app asks, and hands back
 * the body of the next request (post_body). Past the last page the feed starts over.
 */
package apiserver

import org.json.JSONArray
import org.json.JSONObject

private val newsColumns: JSONObject by lazy {
    JSONObject(ApiServer::class.java.getResource("/apiserver/news.json")!!.readText())
}

internal fun ApiServer.newsRoutes() {
    route("/news/getNewsList") { call ->
        val articles = newsColumns.optJSONArray(call.string("column")) ?: JSONArray()
        val size = call.params.optInt("size", 10).coerceAtLeast(1)
        val pages = maxOf(1, (articles.length() + size - 1) / size)
        val page = call.params.optInt("page")
        val list = (page % pages * size until minOf(articles.length(), (page % pages + 1) * size))
            .map { articles.getJSONObject(it).toMap() }
        val next = JSONObject(call.params.toString())
            .put("page", page + 1)
            .put("last_news_id", list.lastOrNull()?.get("id") ?: call.string("last_news_id"))
        mapOf("list" to list, "post_body" to next.toMap())
    }
}

private fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith {
    when (val value = get(it)) {
        is JSONArray -> (0 until value.length()).map(value::get)
        else -> value
    }
}
