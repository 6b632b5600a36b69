package com.zm.sport_zy

import android.content.Intent
import android.os.BatteryManager
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import apiserver.TestApi
import apiserver.eventually
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.wfglds.MainActivity
import com.zm.common.router.KueRouter
import com.zm.sport_zy.fragment.FirstFragment
import com.zm.sport_zy.fragment.SettingFragment
import configs.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReviewShellTest {

    @After
    fun reviewOff() {
        // The review state and flag are shared across tests; 3 with the flag off is the state the
        // others expect.
        TestApi.server.reviewState = 3
        Constants.DYNAMIC_REVIEW_STATE = false
    }

    @Test
    fun withTheReviewStateOnTheAppStartsIntoTheShell() {
        // State 1 makes the app start into the shell, hiding the main navigation.
        TestApi.server.reviewState = 1
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        eventually { activity.supportFragmentManager.fragments.any { it is FirstFragment } }
        assertTrue(Constants.DYNAMIC_REVIEW_STATE)
        assertEquals(View.GONE, activity.findViewById<View>(com.ys.wfglds.R.id.main_navigation)!!.visibility)

        val navigation = activity.findViewById<BottomNavigationView>(R.id.zy_navigation)!!
        assertEquals(listOf("WiFi", "运动", "耗电", "充电"), (0 until 4).map { navigation.menu.getItem(it).title.toString() })

        // The battery page counts the apps' use; the charge page follows the battery.
        navigation.selectedItemId = 2
        eventually { activity.findViewById<ViewPager>(R.id.zy_pager)!!.currentItem == 2 }
        // A level of 42 on a scale of 100 while plugged into USB must show as 42% and charging on
        // the charge page.
        activity.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB))
        eventually { activity.findViewById<TextView>(R.id.tv_soft_ware)?.text?.startsWith("软件耗电") == true }
        assertTrue(activity.findViewById<TextView>(R.id.tv_soft_hardware)!!.text.startsWith("系统应用耗电"))

        // Settings open from the battery page.
        KueRouter.mLastClickTime = 0
        activity.findViewById<View>(R.id.iv_setting)!!.performClick()
        eventually { KueRouter.getCurrentFragment() is SettingFragment }
        KueRouter.back()

        navigation.selectedItemId = 3
        // The charge text is searched over the whole window, since its view id is not used here.
        eventually { activity.window.decorView.findTextView("电量 42%，充电中") }
    }

    private fun View.findTextView(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is android.view.ViewGroup -> (0 until childCount).any { getChildAt(it).findTextView(text) }
        else -> false
    }
}
