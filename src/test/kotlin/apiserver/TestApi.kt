package apiserver

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import com.zm.common.Kue
import com.zm.common.repository.http.HostHelper
import com.zm.common.repository.http.HttpCore
import configs.httpInterceptors
import org.robolectric.Shadows.shadowOf

/** One API stand-in per test JVM, reached the way the app reaches its server. */
object TestApi {
    val server: ApiServer by lazy { ApiServer().start() }

    /** Writes the dynamic host setting that points the API host at the stand-in, then starts the http layer. */
    fun connect(context: Context) {
        HostHelper.saveHost(server.hostSetting, context)
        Kue.kue = Kue(context)
        HttpCore.create(context, httpInterceptors)
    }
}

/** Runs the main looper (async answers are delivered there) until [done] holds, for up to 5 s. */
fun eventually(done: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
}

fun <T> LiveData<T>.await(): T? {
    eventually { value != null }
    return value
}
