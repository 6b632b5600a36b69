package com.zm.common.repository.http.okhttp

import android.os.Handler
import android.os.Looper
import com.zm.common.repository.http.HostInfo
import com.zm.common.repository.http.Hosts
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * The app's HTTP client: `post { url = "/x"; data = mapOf(...); then { }; catch_ { } }`.
 * With synch = true the call blocks and returns the response (null on failure); otherwise it
 * returns null at once and the callbacks run on the main thread. then gets every HTTP 2xx answer,
 * whatever its error code; catch gets network errors and other HTTP statuses.
 */
class KueOkHttp(
    private val defaultConfig: KueOkHttpConfig,
    interceptors: List<Interceptor> = emptyList()
) {
    /**
     * Interceptors run in the order given, ahead of the network call.
     */
    private val client: OkHttpClient = OkHttpClient.Builder().apply {
        interceptors.forEach { addInterceptor(it) }
    }.build()

    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // A baseURL that doesn't parse, or an empty hostKey, registers nothing.
        val host = HttpUrl.parse(defaultConfig.baseURL)?.host()
        if (host != null && defaultConfig.hostKey.isNotEmpty()) {
            // HostInterceptor sends this host to the address the dynamic host map holds for the
            // default config's hostKey.
            Hosts.dynamicOriginalHostMap[host] = HostInfo().apply { dynamicHostKey = defaultConfig.hostKey }
        }
    }

    class RequestWrapper(config: KueOkHttpConfig = KueOkHttpDefaultConfig(headers = emptyMap())) :
        KueOkHttpConfig by config {
        internal var success: ((HttpResponse) -> Unit)? = null
        internal var failure: ((Throwable) -> Unit)? = null

        fun then(callback: (HttpResponse) -> Unit) {
            success = callback
        }

        /** `then<HttpResponse> { }`: the type argument names what the callback receives. */
        @JvmName("thenAs")
        fun <T> then(callback: (T) -> Unit) {
            @Suppress("UNCHECKED_CAST")
            success = { callback(it as T) }
        }

        fun catch(callback: (Throwable) -> Unit) {
            failure = callback
        }

        fun catch_(callback: (Throwable) -> Unit) = catch(callback)
    }

    fun post(block: RequestWrapper.() -> Unit): HttpResponse? = request("POST", block)

    fun get(block: RequestWrapper.() -> Unit): HttpResponse? = request("GET", block)

    private fun request(method: String, block: RequestWrapper.() -> Unit): HttpResponse? {
        // The method is set before block runs, so the block can still override it.
        val wrapper = RequestWrapper().apply { this.method = method }.apply(block)
        val config = mergeConfig(defaultConfig, wrapper)
        val call = try {
            // The timeout covers the whole call. The derived client shares the base client's
            // connection pool and interceptors.
            client.newBuilder().callTimeout(config.timeout, TimeUnit.MILLISECONDS).build()
                .newCall(buildRequest(config))
        } catch (e: Exception) {
            // A bad URL fails here, before any network call, and is delivered like a network
            // error.
            deliver(wrapper, null, e, config.synch)
            return null
        }
        if (config.synch) {
            val response = try {
                // toResponse throws on a non-2xx status, so only 2xx answers reach then. use
                // closes the body either way.
                call.execute().use { toResponse(it) }
            } catch (e: IOException) {
                deliver(wrapper, null, e, true)
                return null
            }
            deliver(wrapper, response, null, true)
            return response
        }
        call.enqueue(object : Callback {
            // Runs on an OkHttp thread. deliver posts the callback to the main thread.
            override fun onFailure(call: Call, e: IOException) = deliver(wrapper, null, e, false)

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A non-2xx status or a failed body read becomes a failure callback.
                    deliver(wrapper, response.use { toResponse(it) }, null, false)
                } catch (e: IOException) {
                    deliver(wrapper, null, e, false)
                }
            }
        })
        // Async calls always return null. The result arrives only through the callbacks.
        return null
    }

    private fun buildRequest(config: KueOkHttpConfig): Request {
        // A trailing slash on baseURL is dropped so that it doesn't double the path's leading
        // slash.
        val url = HttpUrl.parse(config.baseURL.trimEnd('/') + config.url)
            ?: throw IllegalArgumentException("bad url ${config.baseURL}${config.url}")
        val builder = Request.Builder()
        config.headers.forEach { (name, value) -> builder.header(name, value) }
        if (config.method == "GET") {
            val urlBuilder = url.newBuilder()
            // GET sends data as query parameters, each value via toString(). body is ignored.
            config.data.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value.toString()) }
            return builder.url(urlBuilder.build()).get().build()
        }
        // A non-empty body is sent as is. Otherwise data is sent as a JSON object.
        val body = if (config.body.isNotEmpty()) config.body else JSONObject(config.data).toString()
        // The Content-Type header sets the body's media type, and JSON is used when the header is
        // absent.
        val type = MediaType.parse(config.headers["Content-Type"] ?: "application/json; charset=utf-8")
        return builder.url(url).method(config.method, RequestBody.create(type, body)).build()
    }

    private fun toResponse(response: Response): HttpResponse {
        // The body is read before the status check, so it is consumed even on an error status.
        val text = response.body()?.string() ?: ""
        if (!response.isSuccessful) throw IOException("HTTP ${response.code()} ${response.request().url()}")
        return HttpResponse(text)
    }

    private fun deliver(wrapper: RequestWrapper, response: HttpResponse?, error: Throwable?, synch: Boolean) {
        val run = Runnable {
            // Exactly one of response and error is non-null here. A callback that was never set
            // drops the result.
            if (response != null) wrapper.success?.invoke(response) else wrapper.failure?.invoke(error!!)
        }
        // Synchronous calls run their callback on the caller's thread before request returns.
        if (synch) run.run() else mainHandler.post(run)
    }
}
