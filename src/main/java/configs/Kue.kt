package configs

import android.content.Context
import android.content.SharedPreferences
import com.zm.common.Kue
import com.zm.common.repository.http.HostInterceptor
import com.zm.common.repository.http.okhttp.CacheInterceptor
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.KueOkHttpDefaultConfig
import okhttp3.Interceptor

private const val SP_NAME = "kue_sp"
private const val AD_STRATEGY_SP_NAME = "ad_strategy_sp"

/** The interceptors of every app request; HttpCore.create gets the same list. */
val httpInterceptors: List<Interceptor> by lazy {
    // Lazy, so Kue.kue.context must exist before the first request. The host is rewritten before
    // the cache interceptor runs.
    listOf(HostInterceptor(), CacheInterceptor(Kue.kue.context))
}

private val client by lazy {
    // One client per process. The base URL is the default that HostInterceptor may replace under
    // the host key.
    KueOkHttp(KueOkHttpDefaultConfig(baseURL = API.BASE_URL, hostKey = API.HOST_KEY), httpInterceptors)
}

/**
 * The getter's JVM name would clash with getHttp(Kue) below, so it is renamed.
 */
@get:JvmName("kueHttp")
val Kue.http: KueOkHttp
    get() = client

@JvmName("httpOf")
fun Kue.getHttp(): KueOkHttp = http

fun getHttp(context: Kue): KueOkHttp = context.http

/**
 * Renamed for the same JVM name clash with getSp(Kue).
 */
@get:JvmName("kueSp")
val Kue.sp: SharedPreferences
    get() = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

@JvmName("spOf")
fun Kue.getSp(): SharedPreferences = sp

fun getSp(context: Kue): SharedPreferences = context.sp

fun getAdStrategySp(context: Kue): SharedPreferences =
    context.context.getSharedPreferences(AD_STRATEGY_SP_NAME, Context.MODE_PRIVATE)
