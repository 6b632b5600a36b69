/*
 * Loads the dynamic host table into Hosts, first from the JSON cached by HostHelper and then from
 * a remote domain.json endpoint. run holds HttpCore's write lock while it works, so
 * HostInterceptor's readers wait; a usable cache releases the lock early, before the network call.
 * A successful response with code 0 fills the table only if no cache was used, and is saved as the
 * next cache either way.
 */
package com.zm.common.repository.http

import com.zm.common.util.LogUtils
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class InitWorker(private val interceptors: List<Interceptor>? = null) : Runnable {

    private val scheme = "https"

    private val path = "api"

    /**
     * Parses the cache as a JSON object of key to URL, skipping values HttpUrl cannot parse;
     * returns true only if at least one entry was stored, and false for an empty or malformed
     * cache.
     */
    private fun loadCache(): Boolean {
        var success = false
        val hosts = HostHelper.getHost(HttpCore.context)
        try {
            if (hosts.isNotEmpty()) {
                val jsonObject = JSONObject(hosts)
                val iterator = jsonObject.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = jsonObject.optString(key)
                    val url = HttpUrl.parse(value)
                    if (url !== null) {
                        Hosts.dynamicHostMap[key] = url
                        success = true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return success
    }

    override fun run() {
        val rwLock = HttpCore.rwLock
        // Only one run proceeds at a time: if the write lock is held by anyone, or cannot be taken
        // at once, this call returns without doing anything.
        if (rwLock.isWriteLocked || !rwLock.writeLock().tryLock()) return
        LogUtils.tag("HttpCore").d("request = InitWorker")
        try {
            val builder = OkHttpClient.Builder()
            interceptors?.let { list ->
                for (interceptor in list) {
                    // HostInterceptor is left out, so the domain lookup itself never has its host
                    // rewritten.
                    if (interceptor is HostInterceptor) continue
                    builder.addInterceptor(interceptor)
                }
            }
            val okHttpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
            // Set before the fetch, so later requests skip running the worker and go straight to
            // the locked lookup.
            HttpCore.requested = true
            val cacheUsed = loadCache()
            // With a usable cache, waiting readers are released now and use cached hosts while the
            // remote copy is fetched.
            if (cacheUsed && rwLock.isWriteLocked) {
                val writeLock = rwLock.writeLock()
                if (writeLock.isHeldByCurrentThread) {
                    rwLock.writeLock().unlock()
                    LogUtils.tag("HttpCore").d("request is unlock by cache")
                }
            }
            val httpUrl = HttpUrl.Builder()
                .scheme(scheme)
                .host("api.example")
                .addPathSegment(path)
                .addPathSegment("dynamicDomain")
                .addPathSegment("domain.json")
                .build()
            val response = okHttpClient.newCall(Request.Builder().url(httpUrl).build()).execute()
            if (response.isSuccessful) {
                val text = response.body()?.string()
                if (text != null) {
                    val json = JSONObject(text)
                    val code = json.optInt("code")
                    val jsonObject = json.optJSONObject("data")
                    // Only code 0 with a data object yields a hosts string; anything else leaves
                    // the table and the cache untouched.
                    val allHosts = if (code == 0 && jsonObject != null) {
                        jsonObject.optString("hosts")
                    } else {
                        null
                    }
                    if (allHosts != null) {
                        // When the cache already filled the table, fresh hosts are only saved and
                        // take effect on the next run that loads the cache.
                        if (!cacheUsed) {
                            val jsonObject = JSONObject(allHosts)
                            val iterator = jsonObject.keys()
                            while (iterator.hasNext()) {
                                val key = iterator.next()
                                val value = jsonObject.optString(key)
                                val url = HttpUrl.parse(value)
                                if (url !== null) {
                                    Hosts.dynamicHostMap[key] = url
                                }
                            }
                        }
                        HostHelper.saveHost(allHosts, HttpCore.context)
                    }
                }
            }
            response.body()?.close()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // Releases the write lock on every path, errors included, unless the cache branch
            // already did, which unblocks interceptors waiting on the read lock.
            if (rwLock.isWriteLocked) {
                val writeLock = rwLock.writeLock()
                if (writeLock.isHeldByCurrentThread) {
                    rwLock.writeLock().unlock()
                    LogUtils.tag("HttpCore").d("request is unlock finally")
                }
            }
        }
    }
}
