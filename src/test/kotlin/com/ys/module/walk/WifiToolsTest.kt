package com.ys.module.walk

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.eventually
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.module.walk.component.CleanSuccFragment
import com.ys.module.walk.component.FragmentWifiSafety
import com.ys.module.walk.component.NetSpeedFragment
import com.ys.module.walk.utils.NetSpeedTimer
import com.ys.wfglds.MainActivity
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.getAdStrategySp
import configs.getSp
import magicx.device.DeviceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import utils.AppFlags

/**
 * Drives the Wi-Fi switch, safety, details and speed pages with faked Wi-Fi, location and
 * connectivity.
 */
@RunWith(RobolectricTestRunner::class)
class WifiToolsTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun startApp() {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        // One WPA2-encrypted network, "Home", at -40 dBm on 2412 MHz. The encryption is what makes
        // the page ask for a password.
        shadowOf(wifi).setScanResults(
            listOf(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, 2412))
        )
        // Location is on by default. With it off, the switch page shows its no-network state
        // instead of the list.
        setLocation(true)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tabs arrive from the API stand-in; pages are pushed over them.
        eventually { activity.findViewById<BottomNavigationView>(com.ys.wfglds.R.id.main_navigation)!!.menu.size() > 0 }
        idle()
    }

    private fun setLocation(on: Boolean) {
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        location.setLocationEnabled(on)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    @Test
    fun switchWifiAsksThePasswordOfAnEncryptedNetworkThenConnects() {
        val page = open("/module_walk/switch")
        val list = page.view<RecyclerView>(R.id.recyclerView)
        assertEquals(View.VISIBLE, list.visibility)
        // The list is measured and laid out by hand so the row at position 0 has a view holder to
        // click.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val password = ShadowDialog.getLatestDialog()
        password.findViewById<EditText>(R.id.pwd)!!.setText("secret12")
        password.findViewById<TextView>(R.id.confirmTv)!!.performClick()
        assertFalse(password.isShowing)
        // Confirming closes the password dialog and shows a separate connecting dialog, which
        // closes within 3 s.
        val connecting = ShadowDialog.getLatestDialog()
        assertTrue(connecting.isShowing)
        idle(3000)

        assertFalse(connecting.isShowing)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val saved = wifi.configuredNetworks.single()
        // WifiConfiguration keeps an ASCII SSID and pre-shared key wrapped in double quotes.
        assertEquals("\"Home\"", saved.SSID)
        assertEquals("\"secret12\"", saved.preSharedKey)
    }

    @Test
    fun switchWifiSendsARefusedPermissionToTheAppSettings() {
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setScanResults(emptyList())
        val page = open("/module_walk/switch")
        page.view<TextView>(R.id.openWifiTv).performClick()
        idle()

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(
            listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION),
            request.requestedPermissions.toList()
        )
        // Both permissions are refused, which sends the user to this app's details screen in
        // Settings.
        val denied = IntArray(2) { PackageManager.PERMISSION_DENIED }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied)
        idle()

        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun switchWifiListsEachNetworkOnceAfterThePermissionIsGranted() {
        // Granted up front, so tapping the button starts a scan instead of asking for permission.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        val page = open("/module_walk/switch")
        page.view<TextView>(R.id.openWifiTv).performClick()

        // Until the new scan's results come, the list shows the cached scan.
        assertEquals(1, page.view<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun switchWifiAsksToTurnOnLocationWhenItIsOff() {
        setLocation(false)
        val page = open("/module_walk/switch")

        assertEquals("请开启定位服务", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, page.view<View>(R.id.layout_no_net).visibility)
        assertEquals(View.GONE, page.view<View>(R.id.recyclerView).visibility)
    }

    private fun connectWifi() {
        // Reports a connected Wi-Fi network through ConnectivityManager.
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkInfo(
            ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            )
        )
    }

    @Test
    fun wifiSafetyRunsItsChecksThenShowsTheResult() {
        connectWifi()
        val page = open("/module_walk/wifi_safety")
        assertTrue(page is FragmentWifiSafety)
        assertEquals(6, page.view<RecyclerView>(R.id.rv_wifi_safety).adapter!!.itemCount)
        // 10 s on the looper clock covers all six checks and the push of the result page.
        idle(10000)
        val result = KueRouter.getCurrentFragment()!!
        assertTrue(result is CleanSuccFragment)
        assertEquals("当前Wifi网络环境无风险", text(result, R.id.succ_content))
        assertTrue(getSp(Kue.kue).getLong("time_safe_wifi_safe", 0) > 0)
    }

    @Test
    fun wifiSafetyLeftWithASpeedSampleOnItsWayStaysClosed() {
        connectWifi()
        val page = open("/module_walk/wifi_safety")
        val speed = page.javaClass.getDeclaredField("mHandler").apply { isAccessible = true }.get(page) as Handler
        // The page closes while the speed sampler's first reading (after 2 s) waits on the main looper.
        repeat(300) { if (!speed.hasMessages(NetSpeedTimer.NET_SPEED_TIMER_DEFAULT)) Thread.sleep(20) }
        activity.supportFragmentManager.popBackStackImmediate()
        idle()

        assertFalse(KueRouter.getCurrentFragment() is FragmentWifiSafety)
    }

    @Test
    fun wifiDetailsShowTheDeviceAndOpenTheSpeedUp() {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // DhcpInfo keeps the address low byte first: 0xC0, 0xA8, 0x01, 0x0A read as 192.168.1.10.
        shadowOf(wifi).setDhcpInfo(android.net.DhcpInfo().apply { ipAddress = 0x0A01A8C0 })
        val page = open("/module_walk/wifi_safety/complete")

        assertEquals("192.168.1.10", text(page, R.id.tv_net_name_desc_5))
        assertEquals(DeviceManager.getMacAddress().uppercase(), text(page, R.id.tv_net_name_desc_6))
        assertTrue(text(page, R.id.tv_device_name).endsWith("(本设备)"))
        // Cleared so the tap is not dropped as coming within 500 ms of the page's own push.
        KueRouter.mLastClickTime = 0
        page.view<View>(R.id.mb_net_quicken).performClick()
        idle()
        assertTrue(KueRouter.getCurrentFragment() is NetSpeedFragment)
    }

    @Test
    fun netSpeedSpeedsUpOnceThenReportsTheBestState() {
        open("/module_walk/net_speed")
        idle(5000)
        val result = KueRouter.getCurrentFragment()!!
        assertTrue(result is CleanSuccFragment)
        assertTrue(text(result, R.id.succ_content).startsWith("网速提升了"))
        assertTrue(getSp(Kue.kue).getLong("time_net_speed", 0) > 0)

        // Opened again right after a run, the page reports the best state instead of speeding up
        // again.
        open("/module_walk/net_speed")
        idle()
        assertEquals("已加速至最佳状态!", text(KueRouter.getCurrentFragment()!!, R.id.succ_content))
    }

    @Test
    fun speedUpIsOfferedAgainTenMinutesAfterTheLastOne() {
        val now = System.currentTimeMillis()
        // One minute short of SPEED_UP_INTERVAL is still too soon. Exactly the interval is allowed
        // again.
        getSp(Kue.kue).edit().putLong("time_net_speed", now - AppFlags.SPEED_UP_INTERVAL + 60_000).apply()
        assertFalse(AppFlags.instance.canSpeedUp())
        getSp(Kue.kue).edit().putLong("time_net_speed", now - AppFlags.SPEED_UP_INTERVAL).apply()
        assertTrue(AppFlags.instance.canSpeedUp())
        assertTrue(AppFlags.instance.canAddSpeed())
    }

    /** Opens the safety check's result page, whose ad strategy always shows an ad. */
    private fun openSafetyResultPage() {
        // The strategy is keyed by the page title pushed below, and rate 100 makes the ad always
        // show.
        getAdStrategySp(Kue.kue).edit()
            .putString("安全检测", """{"ver":"1","strategy":[{"position":"wf_succ","category_id":2,"rate":100}]}""")
            .apply()
        // Cleared so this push is not dropped as coming too soon after the app's own.
        KueRouter.mLastClickTime = 0
        KueRouter.push("/module_walk/clean_succ", mapOf("type" to 29, "title" to "安全检测", "contentText" to "无风险"))
    }

    @Test
    fun resultPageCountsDownThenRunsTheAdStrategy() {
        openSafetyResultPage()
        idle()
        val page = KueRouter.getCurrentFragment()!!
        assertEquals("安全检测", text(page, R.id.title))
        assertEquals("无风险", text(page, R.id.succ_content))
        assertEquals(View.GONE, page.view<View>(R.id.iv_back).visibility)
        assertEquals("3", text(page, R.id.tv_countDown))
        idle(100)
        // 100 ms after opening, the ad view is in the page, found by its "广告" label anywhere in
        // the tree.
        assertTrue(texts(page.requireView()).contains("广告"))

        // After the 3 s countdown, back shows and the countdown hides.
        idle(3000)
        assertEquals(View.VISIBLE, page.view<View>(R.id.iv_back).visibility)
        assertEquals(View.GONE, page.view<View>(R.id.tv_countDown).visibility)
    }

    @Test
    fun resultPageLeftBeforeItsAdArrivesIsNotTouchedByIt() {
        openSafetyResultPage()
        // Back comes right after the page opens, before the ad it asks for is answered.
        Handler(Looper.getMainLooper()).post { KueRouter.back() }
        idle(4000)

        assertFalse(KueRouter.getCurrentFragment() is CleanSuccFragment)
    }

    /**
     * Collects the text of every TextView under view, depth first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
