/*
 * Stand-in for the app's API server, which can't be had. It listens on a loopback port and
 * answers the endpoints the app calls in the server's shape, {"code": 0, "message": "", "data": ...},
 * from state kept in memory: what the app sends is stored and shows up in later answers.
 * The app reaches it through its dynamic host setting (HostHelper's "app_host_sp"), never a fixed
 * address; see ApiServer.hostSetting.
 */
package apiserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONObject

class ApiServer {
    /** An answer with a non-zero code. */
    class ApiError(val code: Int, message: String) : Exception(message)

    /** What the app sent: the JSON body of a POST, or the query of a GET, and its user's token. */
    class Call(val params: JSONObject, val token: String = "") {
        fun string(name: String) = params.optString(name)
    }

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = HashMap<String, (Call) -> Any?>()
    private val files = HashMap<String, ByteArray>()

    // Server-side settings, changed by the operator (here: tests and the launcher).
    var reviewState = 3
    var pushSwitchOn = true
    var shareSwitchOn = true
    val navTabs = mutableListOf(
        mapOf("path" to "/module_walk/index", "name" to "首页"),
        mapOf("path" to "/module_news/index", "name" to "资讯"),
        mapOf("path" to "/module_task/index", "name" to "任务")
    )
    val competitors = mutableMapOf<String, Any>()
    val asyncTimes = mutableMapOf<String, Int>()

    // This device's account.
    var token = ""
    var steps = 0L
    val pushIds = mutableMapOf<String, String>()
    val inviteCodes = mutableSetOf<String>()
    var invitedBy: String? = null

    val url: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    /** The value of HostHelper's "app_host_sp" that sends the app's API host here. */
    val hostSetting: String
        get() = JSONObject().put("api", url).toString()

    init {
        route("/nav/getNewNav") { navTabs }
        route("/huawei/switchStatus") { mapOf("state" to reviewState) }
        route("/push/aurora_state") { mapOf("state" to if (pushSwitchOn) "1" else "0") }
        route("/shareQrcode/switchShare") { mapOf("state" to if (shareSwitchOn) 1 else 0) }
        route("/jinpin") { competitors }
        route("/getAsyncTime") { call ->
            val brand = URLDecoder.decode(call.string("device_brand"), "UTF-8")
            mapOf("device_brand" to brand, "async_time" to (asyncTimes[brand] ?: 0))
        }
        route("/refresh") {
            token = "token-" + System.nanoTime()
            mapOf("token" to token)
        }
        route("/push/cid_upload") { call ->
            call.params.keys().forEach { if (it.endsWith("_cid")) pushIds[it] = call.string(it) }
            null
        }
        route("/step/getInitStep") { mapOf("init_step" to steps) }
        route("/userInvitation/invitationOtherUser") { call ->
            val code = call.string("invitation_code")
            when {
                invitedBy != null -> throw ApiError(1, "已填写过邀请码")
                code !in inviteCodes -> throw ApiError(2, "邀请码不存在")
            }
            invitedBy = code
            null
        }
        gameRoutes()
        taskRoutes()
        mineRoutes()
        newsRoutes()
        walkRoutes()
        sportZyRoutes()
        server.createContext("/") { exchange -> answer(exchange) }
    }

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    /** Serves [bytes] as they are at [path], as the server's file storage does. */
    fun file(path: String, bytes: ByteArray) {
        files[path] = bytes
    }

    fun start(): ApiServer = apply { server.start() }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        files[path]?.let { bytes ->
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            return
        }
        val handler = routes[path]
        val reply = if (handler == null) {
            null
        } else try {
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: ""
            val data = synchronized(this) { handler(Call(params(exchange), token)) }
            mapOf("code" to 0, "message" to "", "data" to data)
        } catch (e: ApiError) {
            mapOf("code" to e.code, "message" to e.message, "data" to null)
        }
        val bytes = (reply?.let { gson.toJson(it) } ?: "").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun params(exchange: HttpExchange): JSONObject {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (body.isNotBlank()) return JSONObject(body)
        val query = JSONObject()
        exchange.requestURI.rawQuery?.split("&")?.forEach {
            val pair = it.split("=", limit = 2)
            query.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8"))
        }
        return query
    }
}
