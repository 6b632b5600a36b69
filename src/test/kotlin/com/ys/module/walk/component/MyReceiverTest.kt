package com.ys.module.walk.component

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.content.edit
import apiserver.TestApi
import apiserver.eventually
import apiserver.walkUser
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.module.walk.core.TodayStepService
import com.ys.wfglds.MainActivity
import com.ys.wfglds.R
import com.zm.common.Kue
import configs.getSp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Taps the step service's notification and checks which tab the app lands on.
 */
@RunWith(RobolectricTestRunner::class)
class MyReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Taps the step service's ongoing notification. */
    private fun tapStepNotification() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Sending the notification's content intent does what a tap would.
        shadowOf(manager).getNotification(TodayStepService.NOTIFICATION_ID).contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun notificationTapOpensTheAppOnTheWalkTabForANewcomerAndOnTheTaskTabOtherwise() {
        // A regular user: the stand-in offers no newcomer reward, so the walk tab keeps NEWCOMER off.
        TestApi.server.walkUser().tasks = emptyList()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.main_navigation)!!
        eventually { navigation.menu.size() > 0 }
        // Creating the service posts its ongoing notification under NOTIFICATION_ID.
        Robolectric.buildService(TodayStepService::class.java).create()

        tapStepNotification()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        eventually { navigation.selectedItemId == 2 }
        assertEquals(2, navigation.selectedItemId) // 任务

        // With NEWCOMER set, the next tap lands on item 0 instead of item 2.
        getSp(Kue.kue).edit { putBoolean("NEWCOMER", true) }
        tapStepNotification()
        eventually { navigation.selectedItemId == 0 }
        assertEquals(0, navigation.selectedItemId) // 首页, the walk tab
    }
}
