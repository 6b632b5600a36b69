package apiserver

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/** One API stand-in per test JVM; TestApplication points the app at it. */
object TestApi {
    val server: ApiServer by lazy { ApiServer().start() }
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
