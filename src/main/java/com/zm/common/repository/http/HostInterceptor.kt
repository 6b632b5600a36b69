/*
 * Rewrites each outgoing OkHttp request to the dynamic host registered in Hosts. Before
 * initialisation has started, it runs HttpCore's worker and waits on the shared read lock until
 * that worker's write lock is gone. It then maps the request host to a HostInfo and reads that
 * entry's dynamic URL under the read lock. Finally it swaps in the dynamic scheme, host and port,
 * or falls back to the stored source host.
 */
package com.zm.common.repository.http

import android.text.TextUtils
import com.zm.common.util.LogUtils
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class HostInterceptor @JvmOverloads constructor(var debug: Boolean = false) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (debug) {
            return chain.proceed(chain.request())
        }
        // Running the worker here either does the whole init on this thread or returns at once if
        // another thread holds the write lock; taking and releasing the read lock then blocks
        // until that holder unlocks.
        if (!HttpCore.requested) {
            LogUtils.tag("HttpCore").d("request = HostInterceptor")
            HttpCore.initWorker?.run()
            try {
                //尝试阻塞获取等到读锁之后才继续流程
                HttpCore.rwLock.readLock().lock()
            } finally {
                HttpCore.rwLock.readLock().unlock()
            }
        }
        val request = chain.request()
        val requestScheme = request.url().scheme()
        val requestHost = request.url().host()
        val hostInfo = Hosts.dynamicOriginalHostMap[requestHost]
        // Hosts without a mapping, or mapped with a null or empty dynamic key, go out unchanged.
        if (hostInfo == null || hostInfo.dynamicHostKey?.length ?: 0 <= 0) {
            return chain.proceed(request)
        }
        var dynamicUrl: HttpUrl? = null
        HttpCore.rwLock.readLock().lock()
        try {
            dynamicUrl = Hosts.dynamicHostMap[hostInfo.dynamicHostKey]
        } finally {
            HttpCore.rwLock.readLock().unlock()
        }

        if (dynamicUrl != null && !(dynamicUrl.host() == requestHost && dynamicUrl.scheme() == requestScheme)) {
            val newUrl =
                request.url().newBuilder().scheme(dynamicUrl.scheme()).host(dynamicUrl.host())
                    .port(dynamicUrl.port()).build()
            return chain.proceed(request.newBuilder().url(newUrl).build())
        } else if (!TextUtils.isEmpty(hostInfo.srcHost)) {
            val newUrl = request.url().newBuilder().host(hostInfo.srcHost!!).build()
            return chain.proceed(request.newBuilder().url(newUrl).build())
        }
        return chain.proceed(request)
    }

}
