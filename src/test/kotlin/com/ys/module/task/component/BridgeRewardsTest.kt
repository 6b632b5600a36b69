package com.ys.module.task.component

import android.Manifest
import android.app.DownloadManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import apiserver.TestApi
import apiserver.answer
import apiserver.bridgeMessages
import apiserver.calls
import apiserver.eventually
import apiserver.find
import apiserver.game
import apiserver.levelCoins
import apiserver.openTaskPage
import apiserver.sendBridgeCall
import apiserver.watchVideo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.wfglds.MainActivity
import com.zm.module_common.R
import configs.Constants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import utils.download.install.AutoInstallService
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Runs the tasks queued on the main looper, so posted work such as a dialog's dismissal or a
 * bridge callback has finished before the next check.
 */
private fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The reward side of the system-WebView bridge, driven by the page's bridge messages. */
@RunWith(RobolectricTestRunner::class)
class BridgeRewardsTest {
    /** The task page's bridge view, as the page sees it. */
    class Page(private val webview: WVJBWebView) {
        /**
         * The shadow keeps only the last script the view evaluated, so each step's last script is
         * appended here to build the page's history.
         */
        private val scripts = mutableListOf<String>()

        /**
         * Every call answers under "js_1" unless told otherwise. A second call in one test needs
         * its own id, or answer() returns the first call's reply.
         */
        fun send(name: String, data: JSONObject?, callbackId: String = "js_1") {
            sendBridgeCall(webview, name, data, callbackId)
            record()
        }

        /** Keeps the script the app last ran in the page; call after each step. */
        fun record() {
            // A script equal to the one recorded just before is skipped, so a step that ran
            // nothing new adds nothing. Two identical scripts in a row therefore count once.
            shadowOf(webview).lastEvaluatedJavascript?.let { if (scripts.lastOrNull() != it) scripts += it }
        }

        fun called(name: String) = bridgeMessages(scripts).calls(name)

        /**
         * Null until a script answering callbackId has been recorded.
         */
        fun answer(callbackId: String = "js_1") = bridgeMessages(scripts).answer(callbackId)
    }

    private lateinit var page: Page
    private lateinit var activity: MainActivity

    /** The task page, opened through the router as the app opens it. */
    @Before
    fun openPage() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The bottom tabs arrive from the server after setup. The page is opened only once they
        // are there.
        eventually { activity.findViewById<BottomNavigationView>(com.ys.wfglds.R.id.main_navigation)!!.menu.size() > 0 }
        page = Page(openTaskPage(activity))
    }

    @Test
    fun signInDoubleButtonPlaysTheVideoAndAnswersThePage() {
        page.send("signInShowDialog", JSONObject().put("coin", 50).put("type", 1))
        // The page is answered "1" as soon as the dialog shows, before any video.
        assertEquals("1", page.answer())
        val dialog = WVJBWebViewHelper.doubleDialog
        assertTrue(dialog.isAdded)

        dialog.find(R.id.tv_double).performClick()
        dialog.watchVideo()
        // The callback script runs after the video, so it is recorded only now.
        page.record()

        assertEquals(1, page.called("signInVideoAdCallback").size)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun planeGameWinPaysTheLevelAndItsVideoPaysAgain() {
        // Coins are compared against their value at the start, not zero, so the test holds
        // whatever the server's game already has.
        val before = TestApi.server.game.coins
        page.send("showGameAdDialog", JSONObject().put("isSuccess", true).put("level", 3).put("energy", "5"))
        val dialog = WVJBWebViewHelper.gameAdDialog
        eventually { dialog.isAdded }
        // The win pays levelCoins(3) once when the dialog shows. The video pays the same again.
        // With before = 100 and levelCoins(3) = 30, that is 130 here and 160 at the end.
        assertEquals(before + levelCoins(3), TestApi.server.game.coins)

        dialog.find(R.id.tv_confirm).performClick()
        dialog.watchVideo()
        // The second payment reaches the server asynchronously.
        eventually { TestApi.server.game.coins > before + levelCoins(3) }
        page.record()

        assertEquals(before + 2 * levelCoins(3), TestApi.server.game.coins)
        assertEquals(1, page.called("gameDoubleCallback").size)
    }

    @Test
    fun shareQrcodeDrawsThePosterOfTheServersShareDataAndHandsItToWeChat() {
        // The poster is drawn with this invite code, so it is set before the call.
        Constants.INVITE_CODE = "AB12CD"
        page.send("shareTextToWx", JSONObject())
        // The poster is drawn asynchronously, and the share ends in a toast.
        eventually { ShadowToast.getTextOfLatestToast() != null }

        // The poster reached the share, which tells the user that this device has no WeChat.
        assertEquals(activity.getString(R.string.share_no_wechat), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadApkStartsTheDownloadOfThePagesApk() {
        val url = TestApi.server.url + "/static/game.apk"
        page.send("downloadAPK", JSONObject().put("url", url))

        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        assertEquals(url, shadowOf(downloads.getRequest(0)).uri.toString())
    }

    @Test
    fun normalAdDialogAnswersItsCallBackAfterTheVideoAndItsCloseCallBackOnClose() {
        val json = JSONObject().put("coin", 20).put("type", 3).put("activityId", "a1")
            .put("vedioAdName", "in_normal_video").put("callBack", "rewarded").put("closeCallBack", "closed")
        // The same dialog object serves both shows below.
        val dialog = WVJBWebViewHelper.normalAdDialog
        page.send("showNormalAdDialog", json)
        dialog.find(R.id.tv_confirm).performClick()
        dialog.watchVideo()
        page.record()
        // The data passed to the page's callBack is the request's type, 3.
        assertEquals(3, page.called("rewarded").single().getInt("data"))
        assertFalse(dialog.isAdded)

        // A fresh id, so this answer is not confused with the first call's.
        page.send("showNormalAdDialog", json, "js_2")
        assertEquals("1", page.answer("js_2"))
        dialog.find(R.id.iv_close).performClick()
        idle()
        page.record()
        assertEquals(3, page.called("closed").single().getInt("data"))
        assertFalse(dialog.isAdded)
    }

    @Test
    fun widgetToHomeFinishesTask43OnlyWhenTheLauncherCanPinTheWidget() {
        val widgets = shadowOf(AppWidgetManager.getInstance(activity))
        val finished = TestApi.server.game.finishedTasks
        // Cleared first, so the checks below see only what this test finished.
        finished.remove(43)
        widgets.setRequestPinAppWidgetSupported(false)
        page.send("widgetToHome", JSONObject())
        // Without pin support the page is answered "0" and task 43 stays unfinished.
        assertEquals("0", page.answer())

        widgets.setRequestPinAppWidgetSupported(true)
        page.send("widgetToHome", JSONObject(), "js_2")
        assertEquals("1", page.answer("js_2"))
        eventually { 43 in finished }
        // Exactly one 43: the second call finished the task once, and the first added nothing.
        assertEquals(listOf(43), finished.filter { it == 43 })
    }

    @Test
    fun downloadApkWithoutAUrlStartsNoDownload() {
        page.send("downloadAPK", JSONObject())
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(0, downloads.requestCount)
    }

    @Test
    fun evokeAppletWithoutAnIdStillLaunchesTheMiniProgram() {
        page.send("evokeApplet", JSONObject().put("appId", "gh_1").put("path", "pages/index"))
        // No WeChat is installed under Robolectric, so reaching the launch shows the no-WeChat
        // toast.
        assertEquals(activity.getString(R.string.share_no_wechat), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun redBoxRainNotifyWithNoDataAnswersThePage() {
        // Granted up front so the handler does not stop at a permission request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        page.send("redBoxRainNotify", null)
        // The answer arrives asynchronously. Each poll records the latest script before looking
        // for it.
        eventually { page.record(); page.answer() != null }
        assertEquals("0", page.answer())
    }

    @Test
    fun theAccessibilityServiceTurnedOnIsReportedToThePageOnce() {
        val fragment = activity.supportFragmentManager.fragments.last { it is TaskFragment }
        page.send("showAccessibilityDialog", JSONObject().put("id", "a1"))
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            activity.packageName + "/" + AutoInstallService::class.java.name)
        // The service stays on through both pause/resume cycles, yet it must be reported only
        // once.
        repeat(2) {
            // A different script between the two resumes keeps a second identical report from
            // being merged into the first by record().
            page.send("checkLogin", JSONObject(), "js_$it") // a script between the two returns
            // Capping at STARTED and then lifting to RESUMED takes the fragment through a pause
            // and a resume.
            activity.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow()
            activity.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow()
            page.record()
        }
        assertEquals(1, page.called("openAutoDownloadSuccess").size)
    }
}
