/*
 * The API stand-in's report of the H5 game pages (ZmX5WebViewHelper's reportUrl): a page opened with
 * report=1 in its url sends its url's parameters to /report/joinGame, and the stand-in keeps each
 * report in the order it came.
 */
package apiserver

import java.util.WeakHashMap

private val joins = WeakHashMap<ApiServer, MutableList<Map<String, String>>>()

/** The parameters of each game page this device reported joining, oldest first. */
val ApiServer.joinedGames: MutableList<Map<String, String>>
    get() = synchronized(joins) { joins.getOrPut(this) { mutableListOf() } }

internal fun ApiServer.x5Routes() {
    route("/report/joinGame") { call ->
        val report = call.params.keys().asSequence().associateWith { call.string(it) }
        synchronized(joins) { joinedGames += report }
        null
    }
}
