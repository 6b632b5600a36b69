package com.zm.sport_zy

import android.widget.Switch
import androidx.constraintlayout.widget.ConstraintLayout
import apiserver.eventually
import com.ys.wfglds.MainActivity
import com.zm.common.Kue
import com.zm.common.router.Animations
import com.zm.common.router.KueRouter
import com.zm.sport_zy.fragment.BatteryAboutFragment
import com.zm.sport_zy.fragment.SettingFragment
import configs.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {

    @Test
    fun aSwitchIsSavedAndAboutOpensFromSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        KueRouter.mLastClickTime = 0
        KueRouter.push("/sport_zy/zy_setting")
        eventually { KueRouter.getCurrentFragment() is SettingFragment }

        val vibrate = activity.findViewById<Switch>(R.id.vibrate_switch)!!
        // The switch starts checked once the stored value loads; its default is on.
        eventually { vibrate.isChecked }
        vibrate.performClick()
        // One click turns it off and saves false at once.
        assertFalse(Kue.kue.sp.getBoolean("vibrate_open", true))

        KueRouter.mLastClickTime = 0
        activity.findViewById<ConstraintLayout>(R.id.about_us)!!.performClick()
        eventually { KueRouter.getCurrentFragment() is BatteryAboutFragment }
        assertEquals("/sport_zy/zy_about_new_us", KueRouter.currentLocation)
    }

    @Test
    fun leavingBeforeTheCacheSizeArrivesKeepsTheAppRunning() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Collects the main thread's uncaught errors; on a device they end the app.
        val errors = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // The handler is replaced only for this test and restored before the assert, so a failing
        // assert leaves it unchanged.
        thread.setUncaughtExceptionHandler { _, e -> errors += e }
        KueRouter.mLastClickTime = 0
        // Without animation the page is current right after the transactions run.
        KueRouter.push("/sport_zy/zy_setting", animation = Animations.NONE)
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(KueRouter.getCurrentFragment() is SettingFragment)

        // The size is read in the background and reaches the main thread after the page is gone.
        KueRouter.back()
        activity.supportFragmentManager.executePendingTransactions()
        eventually { false } // waits the helper's full time for that size
        thread.uncaughtExceptionHandler = handler
        // The list stays empty when the late size result does nothing to the page that has already
        // closed.
        assertEquals(emptyList<Throwable>(), errors)
    }
}
