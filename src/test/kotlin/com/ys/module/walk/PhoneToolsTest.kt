package com.ys.module.walk

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.BatteryManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ys.module.walk.component.CleanSuccFragment
import com.ys.module.walk.component.SaveBatterySuccessPage
import apiserver.TestApi
import apiserver.eventually
import apiserver.walkUser
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.wfglds.MainActivity
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.getSp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Drives the phone speed-up and battery-saver pages through the router, using faked memory,
 * battery and installed apps.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneToolsTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun startApp() {
        // No newcomer reward popup over the pages.
        TestApi.server.walkUser().tasks = emptyList()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tabs arrive from the API stand-in; pages are pushed over them.
        eventually { activity.findViewById<BottomNavigationView>(com.ys.wfglds.R.id.main_navigation)!!.menu.size() > 0 }
        // Runs whatever the tab setup left queued before a test pushes its page.
        idle()
    }

    @Test
    fun phoneSpeedUpCountsTheFreedMemoryThenShowsIt() {
        val memory = ActivityManager.MemoryInfo().apply {
            // 4096 MB total and 1024 MB available leave 3072 MB in use. Fixing both makes the
            // reported 307MB deterministic.
            totalMem = 4096L * 1024 * 1024
            availMem = 1024L * 1024 * 1024
        }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(memory)
        open("/module_walk/phone_add_speed")
        // 2.5 s on the looper clock lets the speed-up animation finish and push its result page.
        idle(2500)
        val result = KueRouter.getCurrentFragment()!!
        assertTrue(result is CleanSuccFragment)
        assertEquals("已为您释放307MB内存", text(result, R.id.succ_content))
        // The run time is stored under time_phone_add_speed.
        assertTrue(getSp(Kue.kue).getLong("time_phone_add_speed", 0) > 0)
    }

    /**
     * Installs ten packages. Each one has a launcher activity, so each answers a MAIN/LAUNCHER
     * query and resolves to a registered activity.
     */
    private fun installApps() {
        val packages = shadowOf(app.packageManager)
        repeat(10) { i ->
            val name = "com.example.app$i"
            packages.installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name }
            })
            packages.addResolveInfoForIntent(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = name; this.name = "$name.Main" } }
            )
            packages.addActivityIfNotPresent(ComponentName(name, "$name.Main"))
        }
    }

    @Test
    fun batterySaverClearsTheAppsOneByOneThenShowsTheSuccessPage() {
        // The battery state is read from the sticky ACTION_BATTERY_CHANGED broadcast. 80 of 100
        // shows as 80%, and AC-plugged shows as charging.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
        )
        installApps()
        val page = open("/module_walk/save_battery_page")
        assertEquals("当前电量：80%", text(page, R.id.tv_cur_power))
        assertEquals("充电状态：充电中", text(page, R.id.tv_charge_status))
        val apps = page.view<RecyclerView>(R.id.rv_app).adapter!!
        assertEquals(8, apps.itemCount)

        page.view<View>(R.id.tv_fix).performClick()
        // Clearing removes apps over time: two are gone by 1.2 s and all of them by 4.2 s, after
        // which the success page opens.
        idle(1200)
        assertEquals(6, apps.itemCount)
        idle(3000)
        assertEquals(0, apps.itemCount)
        assertTrue(KueRouter.getCurrentFragment() is SaveBatterySuccessPage)
    }

    @Test
    fun batterySaverLeftWhileClearingShowsNoSuccessPage() {
        installApps()
        val page = open("/module_walk/save_battery_page")
        page.view<View>(R.id.tv_fix).performClick()
        // Back is pressed 0.7 s into the clearing. The 5 s that follow are longer than a full
        // clear, so any step still pending would have fired.
        idle(700)
        page.view<View>(R.id.iv_back).performClick()
        idle(5000)

        assertTrue(KueRouter.getCurrentFragment() !is SaveBatterySuccessPage)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun backFromTheBatterySuccessPageReturnsToTheMainScreen() {
        open("/module_walk/save_battery_page")
        assertTrue(open("/module_walk/save_battery_success_page") is SaveBatterySuccessPage)
        // Each open pushes one back-stack entry. A single back press must still clear both and
        // leave the activity running.
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)

        activity.onBackPressed()
        idle()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertTrue(!activity.isFinishing)
    }
}
