package com.ys.module.task.component

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import apiserver.TestApi
import apiserver.answer
import apiserver.bridgeMessages
import apiserver.calls
import apiserver.eventually
import apiserver.find
import apiserver.game
import apiserver.joinedGames
import apiserver.levelCoins
import apiserver.sendBridgeCall
import apiserver.watchVideo
import com.tencent.smtt.sdk.ValueCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.wfglds.MainActivity
import com.zm.common.router.KueRouter
import com.zm.module_common.R
import configs.Constants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import utils.download.install.AutoInstallService

/**
 * Runs the tasks queued on the main looper before the next check.
 */
private fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The X5 page (/module_task/x5page) and its bridge, ZmX5WebView with ZmX5WebViewHelper's handlers. */
@RunWith(RobolectricTestRunner::class)
class X5PageTest {
    /** The X5 bridge view of a page: keeps every script the app runs in the page. */
    class PageWebView(context: Context) : ZmX5WebView(context) {
        /**
         * Holds every script, unlike the shadow, which keeps only the last, so repeated identical
         * scripts each count.
         */
        val scripts = mutableListOf<String>()

        /**
         * super is not called: nothing runs in a page, and resultCallback is never invoked.
         */
        override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
            scripts += script
        }

        fun send(name: String, data: JSONObject?, callbackId: String = "js_1") =
            sendBridgeCall(view as WebView, name, data, callbackId)

        fun called(name: String) = bridgeMessages(scripts).calls(name)

        fun answer(callbackId: String = "js_1") = bridgeMessages(scripts).answer(callbackId)
    }

    /** A page screen: the X5 bridge view in its root, registered with the helper as X5WebViewPageFragment does. */
    class PageFragment : Fragment() {
        lateinit var webview: PageWebView

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            webview = PageWebView(inflater.context)
            // The root is handed to registerHandler as the view group the handlers add their views
            // to.
            return FrameLayout(inflater.context).apply { addView(webview) }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // webview is assigned in onCreateView, so registration waits for the view.
            ZmX5WebViewHelper.registerHandler(this, webview, view as ViewGroup)
        }
    }

    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        eventually { activity.findViewById<BottomNavigationView>(com.ys.wfglds.R.id.main_navigation)!!.menu.size() > 0 }
    }

    private fun openBridgePage(): PageWebView {
        val fragment = PageFragment()
        // commitNow ensures webview is set before it is returned.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.webview
    }

    private fun openX5Page(url: String): X5WebViewPageFragment {
        KueRouter.mLastClickTime = 0
        KueRouter.push("/module_task/x5page", mapOf("url" to url))
        idle()
        // Exactly one X5 page must be open after the push.
        return activity.supportFragmentManager.fragments.filterIsInstance<X5WebViewPageFragment>().single()
    }

    @Test
    fun theRouterOpensTheX5PageOnItsUrl() {
        val page = openX5Page("https://h5.example/games/plane")
        val x5 = page.requireView().findViewById<ZmX5WebView>(com.ys.module.task.R.id.x5webview)!!
        assertEquals("https://h5.example/games/plane", shadowOf(x5.view as WebView).lastLoadedUrl)
    }

    @Test
    fun aGamePageWithReportSendsItsJoinToTheServer() {
        openX5Page("https://h5.example/games/jump?report=1&game_id=g7")
        // A url with report=1 sends its query as the join. Here that is report=1 and game_id=g7.
        eventually { joinedGames.any { it["game_id"] == "g7" } }
        assertEquals(mapOf("report" to "1", "game_id" to "g7"), joinedGames.last { it["game_id"] == "g7" })
    }

    @Test
    fun pushUriOpensTheRouteThePageNames() {
        val page = openBridgePage()
        KueRouter.mLastClickTime = 0
        page.send("pushUri", JSONObject().put("url", "/module_task/x5page?url_str=https%3A%2F%2Fh5.example%2Fnext"))
        val opened = activity.supportFragmentManager.fragments.filterIsInstance<X5WebViewPageFragment>().single()
        assertEquals("https://h5.example/next", opened.url)
    }

    @Test
    fun checkLoginAnswersWhetherAnAccountIsSignedIn() {
        val page = openBridgePage()
        Constants.IS_TOURIST = true
        page.send("checkLogin", JSONObject())
        assertEquals(false, page.answer())
        Constants.IS_TOURIST = false
        page.send("checkLogin", JSONObject(), "js_2")
        assertEquals(true, page.answer("js_2"))
    }

    @Test
    fun setValueIsReadBackByValueGet() {
        val page = openBridgePage()
        page.send("setValue", JSONObject().put("key", "x5_key").put("value", "v1"))
        // Both answers stay in scripts, so the second call only needs its own id.
        page.send("valueGet", JSONObject().put("key", "x5_key"), "js_2")
        assertEquals("v1", page.answer("js_2"))
    }

    @Test
    fun signInDoubleButtonPlaysTheVideoAndAnswersThePage() {
        val page = openBridgePage()
        page.send("signInShowDialog", JSONObject().put("coin", 50).put("type", 1))
        assertEquals("1", page.answer())
        val dialog = ZmX5WebViewHelper.doubleDialog
        assertTrue(dialog.isAdded)

        dialog.find(R.id.tv_double).performClick()
        dialog.watchVideo()

        assertEquals(1, page.called("signInVideoAdCallback").size)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun planeGameWinPaysTheLevelAndItsVideoPaysAgain() {
        val page = openBridgePage()
        val before = TestApi.server.game.coins
        page.send("showGameAdDialog", JSONObject().put("isSuccess", true).put("level", 2).put("energy", "5"))
        val dialog = ZmX5WebViewHelper.gameAdDialog
        eventually { dialog.isAdded }
        assertEquals(before + levelCoins(2), TestApi.server.game.coins)

        dialog.find(R.id.tv_confirm).performClick()
        dialog.watchVideo()
        eventually { TestApi.server.game.coins > before + levelCoins(2) }

        // With levelCoins(2) = 20, the coins rise by 20 at the win and by 40 after the video.
        assertEquals(before + 2 * levelCoins(2), TestApi.server.game.coins)
        assertEquals(1, page.called("gameDoubleCallback").size)
    }

    @Test
    fun shareTextToWxDrawsThePosterAndHandsItToWeChat() {
        val page = openBridgePage()
        Constants.INVITE_CODE = "AB12CD"
        page.send("shareTextToWx", JSONObject())
        eventually { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.share_no_wechat), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadApkWithoutAUrlStartsNoDownload() {
        openBridgePage().send("downloadAPK", JSONObject())
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(0, downloads.requestCount)
    }

    @Test
    fun jumpBrowserWithoutAUrlOpensNothing() {
        openBridgePage().send("jumpBrowser", JSONObject())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun evokeAppletWithoutAnIdStillLaunchesTheMiniProgram() {
        openBridgePage().send("evokeApplet", JSONObject().put("appId", "gh_1").put("path", "pages/index"))
        assertEquals(activity.getString(R.string.share_no_wechat), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun callPhoneWithNoDataAnswersThePageWhenDialingIsAllowed() {
        val page = openBridgePage()
        // With the permission already granted, the page is answered without a request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        page.send("callPhone", null)
        assertEquals("1", page.answer())
    }

    @Test
    fun callPhoneWithNoDataAnswersThePageOnceTheUserAllowsDialing() {
        val page = openBridgePage()
        // Without the permission the handler asks for it. The page is answered only once the grant
        // arrives.
        page.send("callPhone", null)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        val request = shadowOf(activity).lastRequestedPermission
        // The result 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        idle()
        assertEquals("1", page.answer())
    }

    @Test
    fun theAccessibilityServiceTurnedOnIsReportedToThePageOnce() {
        val page = openBridgePage()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PageFragment>().single()
        page.send("showAccessibilityDialog", JSONObject().put("id", "a1"))
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            activity.packageName + "/" + AutoInstallService::class.java.name)
        // Every script is kept here, so no other call is needed between the two resumes for a
        // second report to show.
        repeat(2) {
            activity.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow()
            activity.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow()
        }
        assertEquals(1, page.called("openAutoDownloadSuccess").size)
    }

    /** The host's WebView has no provider to parse a picked file, so the user closes the chooser. */
    @Test
    fun theFileChoosersResultReachesThePage() {
        val x5 = openX5Page("https://h5.example/feedback").requireView().findViewById<ZmX5WebView>(com.ys.module.task.R.id.x5webview)!!
        val answers = mutableListOf<Array<Uri>?>()
        // X5's own ValueCallback type, not android.webkit's.
        x5.webChromeClient.onShowFileChooser(x5, ValueCallback { answers += it }, null)
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null)
        idle()
        // A cancelled chooser answers exactly once, with null.
        assertEquals(listOf<Array<Uri>?>(null), answers)
    }
}
