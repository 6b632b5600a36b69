package com.ys.module.task.component

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import apiserver.answer
import apiserver.bridgeMessages
import apiserver.eventually
import apiserver.findCloseButton
import apiserver.sendBridgeCall
import apiserver.sendToBridge
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.module.task.R
import com.ys.wfglds.MainActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.Constants
import configs.H5
import configs.sp
import livedata.BooleanLiveDataHub
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * Opens the H5 screens through the router and checks their bridge calls, back handling and load
 * errors.
 */
@RunWith(RobolectricTestRunner::class)
class H5PagesTest {
    private lateinit var activity: MainActivity

    @Before
    fun startApp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        eventually { activity.findViewById<BottomNavigationView>(com.ys.wfglds.R.id.main_navigation)!!.menu.size() > 0 }
        // Every test starts signed out, so checkLogin answers false until this is cleared.
        Constants.IS_TOURIST = true
    }

    private fun open(path: String, url: String): Fragment {
        // Cleared before each push here, because the pushes follow one another within moments.
        KueRouter.mLastClickTime = 0
        KueRouter.push(path, mapOf("url" to url))
        // The pushed page is the last page in the activity's content (tabs and Glide keep theirs elsewhere).
        val pages = { activity.supportFragmentManager.fragments.filter { it is BaseFragment && it.id == android.R.id.content } }
        // The push completes asynchronously, so this waits until the page has a view.
        eventually { pages().lastOrNull()?.view != null }
        return pages().last()
    }

    /**
     * A page shows either R.id.webview or R.id.webview_real. When the active page adopts the
     * preloaded view, it has no webview_real.
     */
    private fun webview(page: Fragment): WVJBWebView =
        page.requireView().findViewById(R.id.webview) ?: page.requireView().findViewById(R.id.webview_real)!!

    /** Sends a page's bridge call as the page script does and returns the answer given to it. */
    private fun call(webview: WVJBWebView, handler: String, data: JSONObject?): Any? {
        sendBridgeCall(webview, handler, data)
        // Every call uses "js_1", and only the view's last script is read afterwards.
        eventually { shadowOf(webview).lastEvaluatedJavascript?.contains("\"responseId\":\"js_1\"") == true }
        return bridgeMessages(listOfNotNull(shadowOf(webview).lastEvaluatedJavascript)).answer()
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
        // The preloaded view already holds the same url, so the page puts it in its own root
        // instead of creating webview_real.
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
        // A key ending in "_int" reads the Int stored under the key without the suffix
        // ("level_int" reads "level"). It is answered as the string "7".
        assertEquals("7", call(webview, "valueGet", JSONObject().put("key", "level_int")))

        // The device information comes back as a JSON string.
        val device = JSONObject(call(webview, "getEquipmentInformation", null) as String)
        assertEquals("android", device.getString("platform"))
        assertEquals(Constants.UDI, device.getString("udi"))

        // checkLogin answers booleans, not "1"/"0".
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
        // The target url travels encoded in url_str, for example ":" as "%3A". It is decoded back
        // into the page's url.
        val route = "/module_lottery/index?url_str=" + java.net.URLEncoder.encode(lottery, "UTF-8")
        sendBridgeCall(webview, "pushUri", JSONObject().put("url", route))
        eventually { activity.supportFragmentManager.fragments.any { it is LotteryFragment && it.view != null } }
        val page = activity.supportFragmentManager.fragments.first { it is LotteryFragment } as LotteryFragment
        assertEquals(lottery, page.url)
    }

    @Test
    fun goWebViewPageOpensTheWebPageOnItsUrl() {
        val webview = webview(open("/module_task/index", H5.h5_BASE_URL + "/task.html"))
        KueRouter.mLastClickTime = 0
        val rules = H5.h5_BASE_URL + "/rules.html"
        sendBridgeCall(webview, "goWebViewPage", JSONObject().put("url", rules))
        eventually { activity.supportFragmentManager.fragments.any { it is WebViewPageFragment && it.view != null } }
        val page = activity.supportFragmentManager.fragments.single { it is WebViewPageFragment }
        assertEquals(rules, webview(page).url)
    }

    @Test
    fun backGoesToThePageFirstAndLeavesWhenThePageSaysSo() {
        val page = open("/module_task/index", H5.h5_BASE_URL + "/task.html") as BaseFragment
        val webview = webview(page)
        val depth = activity.supportFragmentManager.backStackEntryCount

        // A back press is first offered to the page as a clickBack call. The back stack stays as
        // it is until the page replies.
        assertTrue(page.onBackPressed())
        val ask = bridgeMessages(listOfNotNull(shadowOf(webview).lastEvaluatedJavascript)).single()
        assertEquals("clickBack", ask.getString("handlerName"))
        assertEquals(depth, activity.supportFragmentManager.backStackEntryCount)

        // The reply "0" to the app's own callbackId tells it to leave, which pops one entry.
        sendToBridge(webview, JSONObject().put("responseId", ask.getString("callbackId")).put("responseData", "0"))
        eventually { activity.supportFragmentManager.backStackEntryCount == depth - 1 }
        assertEquals(depth - 1, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun aFailedLoadShowsTheOfflineViewAndTheTaskServiceRefreshesThePage() {
        // The tabs come from the server; the task tab can be switched to once they are there.
        eventually { activity.findViewById<BottomNavigationView>(com.ys.wfglds.R.id.main_navigation)!!.menu.size() > 0 }
        // The tab switch goes through the same service the bottom navigation uses.
        KueRouter.service<OnBottomNavigationSelected>("/main/service").switchFragment("/module_task/index")
        eventually { activity.supportFragmentManager.fragments.any { it is TaskFragment && it.isResumed } }
        val page = activity.supportFragmentManager.fragments.first { it is TaskFragment }
        val webview = webview(page)
        // This form of onReceivedError has no request, so it counts as a failure of the page
        // itself.
        webview.webViewClient.onReceivedError(webview, -2, "offline", "")
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.clNetError)!!.visibility)
        assertEquals(View.GONE, webview.visibility)

        KueRouter.service<ITaskService>("/task/service").refresh(false)
        // refresh(false) calls the page's updateTask handler, even while the offline view is
        // shown.
        assertTrue(shadowOf(webview).lastEvaluatedJavascript.contains("\"handlerName\":\"updateTask\""))
    }

    @Test
    fun theChatUrlOpensCustomerServiceWhoseChooserHandsThePickedImageToThePage() {
        val webview = webview(open("/module_task/index", H5.h5_BASE_URL + "/task.html"))
        val chat = "https://ykf-webchat.7moor.com/wapchat.html?accessId=1"
        // This url is not opened in a WebViewPageFragment. It starts CustomerServiceActivity
        // instead.
        sendBridgeCall(webview, "goWebViewPage", JSONObject().put("url", chat))
        var started: Intent? = null
        eventually { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(CustomerServiceActivity::class.java.name, started!!.component!!.className)

        val chatScreen = Robolectric.buildActivity(CustomerServiceActivity::class.java, started).setup().get()
        val chatView = chatScreen.findViewById<WVJBWebView>(R.id.webview)!!
        assertEquals(chat, chatView.url)
        var answered = false
        // answered becomes true only if the chooser's callback is given null.
        shadowOf(chatView).webChromeClient!!.onShowFileChooser(chatView, { picked: Array<Uri>? -> answered = picked == null }, null)
        val chooser = shadowOf(chatScreen).nextStartedActivityForResult
        @Suppress("DEPRECATION")
        val pick = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.action to pick.type)
        // A cancelled chooser must still answer the page, with null.
        shadowOf(chatScreen).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertTrue(answered)
    }

    /**
     * The request is for an image. mainFrame alone decides whether the failure counts as the
     * page's.
     */
    private fun subResource(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(H5.h5_BASE_URL + "/logo.png")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = mapOf<String, String>()
    }

    private val offline = object : WebResourceError() {
        override fun getErrorCode() = -2
        override fun getDescription() = "offline"
    }

    private fun chatScreen() = Robolectric.buildActivity(CustomerServiceActivity::class.java,
        Intent().putExtra("url", H5.h5_BASE_URL + "/chat.html")).setup()

    @Test
    fun aFailedImageLeavesThePageShownAndOnlyAFailedPageShowsTheOfflineView() {
        val pages = listOf("/module_task/index", "/module_task/active", "/module_lottery/index",
            "/module_charging_game/index", "/module_task/page", "/module_task/x5page")
            .map { open(it, H5.h5_BASE_URL + it + ".html").requireView() }
        (pages + chatScreen().get().window.decorView).forEach { root ->
            val shown = listOf(R.id.webview, R.id.webview_real, R.id.x5webview).firstNotNullOf { root.findViewById<View>(it) }
            // The X5 view wraps a system WebView, reached through view. The other screens show a
            // WebView directly.
            val webview = (shown as? ZmX5WebView)?.view as? WebView ?: shown as WebView
            // A failed sub-resource leaves the page shown. Only a main-frame failure swaps it for
            // clNetError.
            shadowOf(webview).webViewClient.onReceivedError(webview, subResource(false), offline)
            assertEquals(View.VISIBLE, shown.visibility)
            shadowOf(webview).webViewClient.onReceivedError(webview, subResource(true), offline)
            assertEquals(View.VISIBLE to View.GONE, root.findViewById<View>(R.id.clNetError)!!.visibility to shown.visibility)
        }
    }

    @Test
    fun closingTheCustomerServiceScreenDestroysItsWebView() {
        val screen = chatScreen()
        val webview = screen.get().findViewById<WVJBWebView>(R.id.webview)!!
        // Closing the screen must destroy its WebView as well.
        screen.pause().stop().destroy()
        assertTrue(shadowOf(webview).wasDestroyCalled())
    }

    private fun recreateView(page: Fragment) {
        // Detaching and re-attaching destroys and rebuilds the fragment's view while keeping the
        // fragment.
        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(page).commitNow()
    }

    @Test
    fun theActivityPageKeepsAWorkingWebViewWhenItsViewIsRecreated() {
        val page = open("/module_task/active", H5.h5_BASE_URL + "/module_task/active.html")
        recreateView(page)
        assertFalse(shadowOf(webview(page)).wasDestroyCalled())
    }

    @Test
    fun theActivityPageReloadsOncePerLoginChangeAfterItsViewIsRecreated() {
        val page = open("/module_task/active", H5.h5_BASE_URL + "/module_task/active.html")
        recreateView(page)
        // Read after the rebuild, so only reloads from the login change are counted.
        val reloads = shadowOf(webview(page)).reloadInvocations
        BooleanLiveDataHub.post(true)
        // LiveData delivers the post on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(reloads + 1, shadowOf(webview(page)).reloadInvocations)
    }

    @Test
    fun backPressedTwiceOnTheChargingGamePageShowsOneAdWhoseCloseLeavesThePage() {
        // The charging game runs in both the system and the X5 page.
        listOf("/module_task/page", "/module_task/x5page").forEach { path ->
            val page = open(path, H5.h5_BASE_URL + "/ChargingGame.html") as BaseFragment
            val root = page.requireView().findViewById<ViewGroup>(R.id.root_view)!!
            val children = root.childCount
            val depth = activity.supportFragmentManager.backStackEntryCount
            // Both presses are consumed. The second adds the ad's view to the root, one child
            // more.
            assertTrue(page.onBackPressed() && page.onBackPressed())
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(children + 1, root.childCount)
            findCloseButton(root)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Closing the ad leaves the page, popping one back-stack entry.
            assertEquals(depth - 1, activity.supportFragmentManager.backStackEntryCount)
        }
    }
}
