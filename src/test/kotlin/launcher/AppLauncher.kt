package launcher

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.TestApi
import apiserver.eventually
import com.ys.wfglds.MainActivity
import com.zm.common.router.KueRouter
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app on Robolectric as a user would see it (not a test; the test command skips it):
 *
 *     mvn -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Droute=/path?a_str=b] [-DreviewState=1]
 *
 * The API stand-in runs, MainActivity starts through the real Application, the route (if any) is
 * opened through KueRouter, the visible texts are printed and target/screenshot.png is written.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        println("API stand-in at ${TestApi.server.url}")
        System.getProperty("reviewState")?.toIntOrNull()?.let { TestApi.server.reviewState = it }
        // The host's WiFi answers a device gives before it has scanned or connected (Robolectric's are null).
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setScanResults(emptyList())
        shadowOf(wifi).setDhcpInfo(DhcpInfo())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root = controller.get().window.decorView
        // Waits until the first screen shows text, so the route opens over a started app.
        eventually { texts(root).isNotEmpty() }
        // An empty -Droute counts as no route.
        System.getProperty("route")?.takeIf { it.isNotEmpty() }?.let {
            KueRouter.mLastClickTime = 0
            KueRouter.pushUri(it)
            // The looper's clock runs ahead of the router's real-time repeat guard.
            KueRouter.mLastClickTime = 0
            // The condition never holds, so this only spends eventually's full wait, giving the
            // pushed page time to load.
            eventually { false }
        }
        println("Visible texts:")
        texts(root).forEach { println("  $it") }

        // A zero width or height would make createBitmap throw. Real pixels are drawn only because
        // the class sets NATIVE graphics mode.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Relative to the working directory, and target must already exist. PNG is lossless, so
        // the quality of 100 is ignored.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }

    /**
     * A hidden view drops its whole subtree. Buttons count, being TextViews, and blank texts are
     * left out.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
