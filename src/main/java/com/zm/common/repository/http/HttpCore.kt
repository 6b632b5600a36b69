/*
 * Process-wide state shared by InitWorker and HostInterceptor.
 */
package com.zm.common.repository.http

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import java.util.concurrent.locks.ReentrantReadWriteLock
import okhttp3.Interceptor

class HttpCore {

    companion object {
        var requested = false

        var initWorker: InitWorker? = null

        internal val rwLock = ReentrantReadWriteLock()

        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        /**
         * Stores the application Context, then runs a new InitWorker on AsyncTask's thread pool
         * and keeps it so HostInterceptor can also run it.
         */
        fun create(context: Context, interceptors: List<Interceptor>) {
            this.context = context.applicationContext
            InitWorker(interceptors).let { worker ->
                AsyncTask.THREAD_POOL_EXECUTOR.execute(worker)
                initWorker = worker
            }
        }
    }
}
