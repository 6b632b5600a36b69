package com.ys.module.walk.component

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import apiserver.TestApi
import apiserver.eventually
import apiserver.walk
import apiserver.walkUser
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.ys.module.walk.R
import com.ys.module.walk.core.ISportStepInterface
import com.ys.module.walk.core.TodayStepService
import com.ys.module.walk.viewmodeule.WalkViewModel
import com.ys.wfglds.MainActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.sp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import utils.LunarConverter
import java.time.Duration
import java.util.Calendar

/** A page the walk tab's links open in these tests. */
class LinkedPage : BaseFragment()

/**
 * Drives the walk tab against the test server, with the step service bound to a local stub.
 */
@RunWith(RobolectricTestRunner::class)
class WalkFragmentTest {
    private val server = TestApi.server
    /**
     * Volatile so the stub sees a count the test changes while the page is running.
     */
    @Volatile
    private var serviceSteps = 0
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The step service as bound: it answers today's count.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TodayStepService::class.java),
            object : ISportStepInterface.Stub() {
                override fun getCurrentTimeSportStep() = serviceSteps
            })
        // The server is shared across tests, so users, tasks, server popups and activity bubbles
        // are cleared. Empty tasks mean no newcomer reward.
        server.walk.users.clear()
        server.walkUser().tasks = emptyList()
        server.walk.yunKongDialogs.clear()
        server.walk.activityBubbles = mutableListOf()
        KueRouter.mLastClickTime = 0
    }

    @After
    fun tearDown() {
        // controller is set only by openWalk, so every test has to open the walk tab.
        controller.pause().stop().destroy()
    }

    private fun openWalk(): WalkFragment {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var page: WalkFragment? = null
        eventually { page = activity.tabPage("/module_walk/index") as? WalkFragment; page?.view != null }
        return page!!
    }

    private fun WalkFragment.text(id: Int) = requireView().findViewById<TextView>(id)!!

    /**
     * Returns the first added dialog, or null when none is showing.
     */
    private fun dialog(): DialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { it.isAdded }

    private fun dialogText(id: Int) = dialog()!!.requireView().findViewById<TextView>(id)!!

    @Test
    fun aClaimedBubblePaysItsCoinsLeavesTheListAndOffersToDouble() {
        val walk = openWalk()
        eventually { walk.text(R.id.coin1).visibility == View.VISIBLE }
        assertEquals("30", walk.text(R.id.coin1).text.toString())
        assertEquals("?", walk.text(R.id.coin2).text.toString())

        walk.text(R.id.coin1).performClick()
        eventually { dialog() != null }
        // The 30 coins are paid when the bubble is tapped, before any doubling is offered.
        assertEquals(30, server.walkUser().coins)
        assertEquals(View.INVISIBLE, walk.text(R.id.coin1).visibility)
        assertEquals("金币翻倍", dialogText(R.id.exchange_title).text.toString())

        // Left without doubling: the coins stay, and the next list has the bubble taken.
        dialogText(R.id.exchange_close).performClick()
        eventually { dialog() == null }
        assertEquals(30, server.walkUser().coins)
        ViewModelProviders.of(walk).get(WalkViewModel::class.java).triggerCoinList()
        eventually { ViewModelProviders.of(walk).get(WalkViewModel::class.java).getCoinList().value?.get(1)?.is_get == 1 }
    }

    @Test
    fun aDoubledClaimPaysTwice() {
        val walk = openWalk()
        eventually { walk.text(R.id.coin3).visibility == View.VISIBLE }
        walk.text(R.id.coin3).performClick()
        eventually { dialog() != null }

        dialogText(R.id.exchange_button).performClick()
        // The coin3 bubble pays 40, and doubling pays another 40, giving 80 in total.
        eventually { server.walkUser().coins == 80 && dialog()?.let { dialogText(R.id.exchange_title).text == "恭喜获得" } == true }
        assertEquals("+40 金币", dialogText(R.id.exchange_coin).text.toString())
        // The doubled claim is not offered again.
        assertEquals("好的", dialogText(R.id.exchange_button).text.toString())
    }

    @Test
    fun aRedPacketPaysItsCoins() {
        val walk = openWalk()
        eventually { walk.text(R.id.float_coin2).visibility == View.VISIBLE }
        assertEquals("30", walk.text(R.id.float_coin2).text.toString())

        walk.text(R.id.float_coin2).performClick()
        eventually { dialog() != null }
        assertEquals(30, server.walkUser().coins)
        assertEquals("+30 金币", dialogText(R.id.exchange_coin).text.toString())
        // The server marks red packet 2 as taken.
        assertTrue(server.walkUser().redPackets[2].taken)
    }

    @Test
    fun theActivityBubbleOpensAppPagesInTheAppAndOtherLinksAsDownloads() {
        // Registers /module_walk/linked so the router resolves it to LinkedPage. In this test
        // url_type 1 is opened in the app and url_type 2 is downloaded.
        ARouter.getInstance().addRouteGroup(IRouteGroup {
            it["/module_walk/linked"] = RouteMeta.build(RouteType.FRAGMENT, LinkedPage::class.java, "/module_walk/linked", "module_walk", null, -1, Int.MIN_VALUE)
        })
        server.walk.activityBubbles = mutableListOf(
            mapOf("id" to 1, "activity_name" to "去看看", "url" to "/module_walk/linked", "url_type" to 1),
            mapOf("id" to 2, "activity_name" to "下载", "url" to "https://example.com/files/game.apk", "url_type" to 2)
        )
        val walk = openWalk()
        eventually { walk.text(R.id.activity_coin).visibility == View.VISIBLE }
        assertEquals("去看看", walk.text(R.id.activity_coin_text).text.toString())

        walk.text(R.id.activity_coin).performClick()
        eventually { activity.supportFragmentManager.fragments.any { it is LinkedPage } }
        // Once the first bubble is used, the next one takes its place.
        eventually { walk.text(R.id.activity_coin_text).text == "下载" }

        walk.text(R.id.activity_coin).performClick()
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        eventually { downloads.requestCount == 1 }
        assertEquals("https://example.com/files/game.apk", shadowOf(downloads.getRequest(0)).uri.toString())
    }

    @Test
    fun theActivityBubbleStillOpensAfterItsListReloadsShorter() {
        ARouter.getInstance().addRouteGroup(IRouteGroup {
            it["/module_walk/linked"] = RouteMeta.build(RouteType.FRAGMENT, LinkedPage::class.java, "/module_walk/linked", "module_walk", null, -1, Int.MIN_VALUE)
        })
        val bubble = mapOf("id" to 1, "activity_name" to "去看看", "url" to "/module_walk/linked", "url_type" to 1)
        // Two bubbles, the second a copy with id 2.
        server.walk.activityBubbles = mutableListOf(bubble, bubble + ("id" to 2))
        val walk = openWalk()
        val model = ViewModelProviders.of(walk).get(WalkViewModel::class.java)
        eventually { walk.text(R.id.activity_coin).visibility == View.VISIBLE }
        walk.text(R.id.activity_coin).performClick()
        eventually { model.getCurrentActivityBubbleIndex().value == 1 }

        // The reload leaves one bubble while the stored index is still 1, past the end of the
        // list. A tap must still open a page.
        server.walk.activityBubbles = mutableListOf(bubble)
        model.triggerActivityCoin()
        eventually { model.getActivityBubbles().value?.size == 1 }
        // Cleared so the second tap is not dropped as a double click.
        KueRouter.mLastClickTime = 0
        walk.text(R.id.activity_coin).performClick()
        eventually { activity.supportFragmentManager.fragments.count { it is LinkedPage } == 2 }
        assertEquals(2, activity.supportFragmentManager.fragments.count { it is LinkedPage })
    }

    @Test
    fun notificationsCountAsShownBeforeTheStepChannelExists() {
        assertTrue(openWalk().checkNotificationShow())
    }

    @Test
    fun showsTodaysLunarDateAndTheServersShouldAndAvoid() {
        val walk = openWalk()
        eventually { walk.text(R.id.today_good).text.isNotEmpty() }
        val now = Calendar.getInstance()
        // Calendar.MONTH counts from 0, hence the +1.
        val lunar = LunarConverter.solarToLunar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE))
        assertEquals("农历" + lunar.lunarMonthStr + lunar.lunarDayStr, walk.text(R.id.today_text).text.toString())
        assertEquals("出行 会友 纳财", walk.text(R.id.today_good).text.toString())
        assertEquals("动土 安葬", walk.text(R.id.today_bad).text.toString())
        assertTrue(Kue.kue.sp.getString("__calendar__", "")!!.contains("动土"))
    }

    @Test
    fun todaysStepsAreSavedLocallyAndOnTheServerAtMostOnceAMinute() {
        serviceSteps = 1234
        openWalk()
        eventually { server.walkUser().stepSaves == 1 }
        assertEquals(1234L, server.walkUser().steps)
        assertEquals(1234L, Kue.kue.sp.getLong("StepSum", 0))

        serviceSteps = 1500
        // The local count catches up to 1500 while the server still holds one save.
        eventually { Kue.kue.sp.getLong("StepSum", 0) == 1500L }
        assertEquals(1, server.walkUser().stepSaves)
    }

    @Test
    fun theWifiCardShowsTheNetworkAndOpensTheSwitchPage() {
        ARouter.getInstance().addRouteGroup(IRouteGroup {
            // /module_walk/switch is pointed at LinkedPage so the page the tap opens can be
            // recognized.
            it["/module_walk/switch"] = RouteMeta.build(RouteType.FRAGMENT, LinkedPage::class.java, "/module_walk/switch", "module_walk", null, -1, Int.MIN_VALUE)
        })
        val walk = openWalk()
        val app = RuntimeEnvironment.getApplication()
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("HomeNet")
        shadowOf(wifi).setConnectionInfo(info)
        fun broadcast(state: NetworkInfo.DetailedState, connected: Boolean) {
            // Type 1 is ConnectivityManager.TYPE_WIFI.
            val info = ShadowNetworkInfo.newInstance(state, 1, 0, true, connected)
            app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info))
        }
        broadcast(NetworkInfo.DetailedState.CONNECTED, true)
        eventually { walk.text(R.id.tv_wifi_name).text == "HomeNet" }
        broadcast(NetworkInfo.DetailedState.DISCONNECTED, false)
        eventually { walk.text(R.id.tv_wifi_name).text == "暂无连接网络" }

        requireNotNull(walk.view).findViewById<View>(R.id.lottie_wifi)!!.performClick()
        eventually { activity.supportFragmentManager.fragments.any { it is LinkedPage } }
    }

    @Test
    fun popupsQueueByPriorityServerPopupBeforeTheNewcomerReward() {
        // Server popup 7 at 100% probability. Its dialog is tagged "yunkong7".
        server.walk.yunKongDialogs += mapOf(
            "id" to 7, "strategy_id" to 1, "start_time" to "", "end_time" to "", "flag" to "", "dialog_type" to 1,
            "dialog_probability" to 100, "close_rate" to 0, "dialog_img" to "", "page_url" to "", "coin" to 0,
            "coin_id" to 0, "is_receive" to 0
        )
        // An unclaimed 5000-coin newcomer task, so a newcomer reward is queued as well.
        server.walkUser().tasks = listOf(mapOf("id" to 11, "receive_coin_status" to 0, "coin" to 5000))
        openWalk()
        eventually { dialog()?.tag == "yunkong7" }
        // The newcomer reward waits behind the server popup, whatever arrives first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        eventually { false }
        assertEquals("yunkong7", dialog()?.tag)

        // Closing the server popup lets the queued newcomer reward show, and that sets NEWCOMER.
        dialog()!!.requireView().findViewById<View>(R.id.operate_close)!!.performClick()
        eventually { dialog()?.tag == "newcomer" }
        assertEquals("5000 金币", dialogText(R.id.newcomer_coin).text.toString())
        assertTrue(Kue.kue.sp.getBoolean("NEWCOMER", false))
    }
}
