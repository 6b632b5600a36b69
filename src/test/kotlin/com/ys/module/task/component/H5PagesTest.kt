package com.ys.module.task.component

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import apiserver.eventually
import com.ys.module.task.R
import com.ys.wfglds.MainActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.Constants
import configs.H5
import configs.sp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.zm.common.util.PreloadWebView
import service.ITaskService
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView

@RunWith(RobolectricTestRunner::class)
class H5PagesTest {
    private lateinit var activity: MainActivity

    @Before
    fun startApp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Constants.IS_TOURIST = true
    }

    private fun open(path: String, url: String): Fragment {
        KueRouter.mLastClickTime = 0
        KueRouter.push(path, mapOf("url" to url))
        eventually { activity.supportFragmentManager.fragments.lastOrNull()?.view != null }
        return activity.supportFragmentManager.fragments.last()
    }

    private fun webview(page: Fragment): WVJBWebView =
        page.requireView().findViewById(R.id.webview) ?: page.requireView().findViewById(R.id.webview_real)!!

    /** Sends a page's bridge call as the page script does and returns the answer given to it. */
    private fun call(webview: WVJBWebView, handler: String, data: JSONObject?): Any? {
        val bridge = shadowOf(webview).getJavascriptInterface("WVJBNative")
        val message = JSONObject().put("handlerName", handler).put("data", data ?: JSONObject.NULL).put("callbackId", "js_1")
        bridge.javaClass.getMethod("send", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())
        var answer: Any? = null
        eventually {
            val js = shadowOf(webview).lastEvaluatedJavascript ?: ""
            js.contains("\"responseId\":\"js_1\"").also {
                if (it) answer = JSONObject(js.substringAfter("_handleMessageFromNative(").substringBeforeLast(");")).opt("responseData")
            }
        }
        return answer
    }

    @Test
    fun eachScreenOpensThroughTheRouterAndLoadsItsUrl() {
        val screens = mapOf(
            "/module_task/index" to TaskFragment::class.java,
            "/module_task/active" to ActiveFragment::class.java,
            "/module_lottery/index" to LotteryFragment::class.java,
            "/module_charging_game/index" to ChargGameFragment::class.java
        )
        screens.forEach { (path, type) ->
            val url = H5.h5_BASE_URL + path + ".html"
            val page = open(path, url)
            assertEquals(type, page.javaClass)
            assertEquals(url, webview(page).url)
        }
    }

    @Test
    fun theActivityPageShowsThePreloadedViewWhenItHoldsTheUrl() {
        val url = H5.h5_BASE_URL + "/active.html"
        val preloaded = PreloadWebView.getInstance().getWebView(activity)
        preloaded.loadUrl(url)
        val page = open("/module_task/active", url)
        assertSame(page.requireView(), preloaded.parent)
        assertEquals(null, page.requireView().findViewById<View>(R.id.webview_real))
    }

    @Test
    fun pageCallsReachTheirHandlersAndTheAnswerComesBack() {
        val webview = webview(open("/module_task/index", H5.h5_BASE_URL + "/task.html"))

        assertEquals("1", call(webview, "copyText", JSONObject().put("text", "invite-42")))
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("invite-42", clipboard.primaryClip!!.getItemAt(0).text.toString())

        assertEquals("1", call(webview, "setValue", JSONObject().put("key", "lastGame").put("value", "plane")))
        assertEquals("plane", call(webview, "valueGet", JSONObject().put("key", "lastGame")))
        Kue.kue.sp.edit().putInt("level", 7).apply()
        assertEquals("7", call(webview, "valueGet", JSONObject().put("key", "level_int")))

        val device = JSONObject(call(webview, "getEquipmentInformation", null) as String)
        assertEquals("android", device.getString("platform"))
        assertEquals(Constants.UDI, device.getString("udi"))

        assertEquals(false, call(webview, "checkLogin", null))
        Constants.IS_TOURIST = false
        assertEquals(true, call(webview, "checkLogin", null))
        assertEquals(true, call(webview, "checkLoginForLogin", JSONObject().put("from", "task")))
    }

    @Test
    fun pushUriOpensItsRoute() {
        val webview = webview(open("/module_task/index", H5.h5_BASE_URL + "/task.html"))
        KueRouter.mLastClickTime = 0
        val lottery = H5.h5_BASE_URL + "/lottery.html"
        val message = JSONObject().put("handlerName", "pushUri")
            .put("data", JSONObject().put("url", "/module_lottery/index?url_str=" + java.net.URLEncoder.encode(lottery, "UTF-8")))
        val bridge = shadowOf(webview).getJavascriptInterface("WVJBNative")
        bridge.javaClass.getMethod("send", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())
        eventually { activity.supportFragmentManager.fragments.any { it is LotteryFragment && it.view != null } }
        val page = activity.supportFragmentManager.fragments.first { it is LotteryFragment } as LotteryFragment
        assertEquals(lottery, page.url)
    }

    @Test
    fun backGoesToThePageFirstAndLeavesWhenThePageSaysSo() {
        val page = open("/module_task/index", H5.h5_BASE_URL + "/task.html") as BaseFragment
        val webview = webview(page)
        val depth = activity.supportFragmentManager.backStackEntryCount

        assertTrue(page.onBackPressed())
        val js = shadowOf(webview).lastEvaluatedJavascript
        val ask = JSONObject(js.substringAfter("_handleMessageFromNative(").substringBeforeLast(");"))
        assertEquals("clickBack", ask.getString("handlerName"))
        assertEquals(depth, activity.supportFragmentManager.backStackEntryCount)

        val answer = JSONObject().put("responseId", ask.getString("callbackId")).put("responseData", "0")
        val bridge = shadowOf(webview).getJavascriptInterface("WVJBNative")
        bridge.javaClass.getMethod("send", String::class.java).apply { isAccessible = true }.invoke(bridge, answer.toString())
        eventually { activity.supportFragmentManager.backStackEntryCount == depth - 1 }
        assertEquals(depth - 1, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun aFailedLoadShowsTheOfflineViewAndTheTaskServiceRefreshesThePage() {
        eventually {
            KueRouter.service<OnBottomNavigationSelected>("/main/service").switchFragment("/module_task/index")
            activity.supportFragmentManager.fragments.any { it is TaskFragment && it.isResumed }
        }
        val page = activity.supportFragmentManager.fragments.first { it is TaskFragment }
        val webview = webview(page)
        webview.webViewClient.onReceivedError(webview, -2, "offline", "")
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.clNetError)!!.visibility)
        assertEquals(View.GONE, webview.visibility)

        KueRouter.service<ITaskService>("/task/service").refresh(false)
        assertTrue(shadowOf(webview).lastEvaluatedJavascript.contains("\"handlerName\":\"updateTask\""))
    }

    @Test
    fun theChatUrlOpensCustomerServiceWhoseChooserHandsThePickedImageToThePage() {
        val webview = webview(open("/module_task/index", H5.h5_BASE_URL + "/task.html"))
        val chat = "https://ykf-webchat.7moor.com/wapchat.html?accessId=1"
        val message = JSONObject().put("handlerName", "goWebViewPage").put("data", JSONObject().put("url", chat))
        val bridge = shadowOf(webview).getJavascriptInterface("WVJBNative")
        bridge.javaClass.getMethod("send", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())
        var started: Intent? = null
        eventually { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(CustomerServiceActivity::class.java.name, started!!.component!!.className)

        val chatScreen = Robolectric.buildActivity(CustomerServiceActivity::class.java, started).setup().get()
        val chatView = chatScreen.findViewById<WVJBWebView>(R.id.webview)!!
        assertEquals(chat, chatView.url)
        var answered = false
        shadowOf(chatView).webChromeClient!!.onShowFileChooser(chatView, { picked: Array<Uri>? -> answered = picked == null }, null)
        val chooser = shadowOf(chatScreen).nextStartedActivityForResult
        @Suppress("DEPRECATION")
        val pick = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.action to pick.type)
        shadowOf(chatScreen).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertTrue(answered)
    }

    @Test
    fun taskNotifySetsTheSignInRemindersInTheCalendar() {
        Robolectric.setupContentProvider(CalendarProvider::class.java, "com.android.calendar")
        shadowOf(activity.application).grantPermissions(
            android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR
        )
        val webview = webview(open("/module_task/index", H5.h5_BASE_URL + "/task.html"))
        assertEquals("1", call(webview, "taskNotify", null))

        val events = CalendarProvider.rows.filter { it.first == "events" }
            .map { java.util.Calendar.getInstance().apply { timeInMillis = it.second.getAsLong("dtstart") } }
        val signIns = events.filter { it.get(java.util.Calendar.HOUR_OF_DAY) == 8 && it.get(java.util.Calendar.MINUTE) == 30 }
        assertEquals(7, signIns.map { it.get(java.util.Calendar.DAY_OF_YEAR) }.distinct().size)
        assertEquals(1, events.count { it.get(java.util.Calendar.HOUR_OF_DAY) == 15 && it.get(java.util.Calendar.MINUTE) == 30 })
    }
}

/** The system calendar for the test: keeps what is inserted, finds nothing. */
class CalendarProvider : android.content.ContentProvider() {
    companion object {
        val rows = mutableListOf<Pair<String, android.content.ContentValues>>()
    }

    override fun onCreate() = true.also { rows.clear() }
    override fun insert(uri: Uri, values: android.content.ContentValues?): Uri {
        rows += uri.lastPathSegment!! to values!!
        return android.content.ContentUris.withAppendedId(uri, rows.size.toLong())
    }
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): android.database.Cursor? = null
    override fun update(uri: Uri, v: android.content.ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null
}
