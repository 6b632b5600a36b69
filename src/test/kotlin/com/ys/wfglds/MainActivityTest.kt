package com.ys.wfglds

import apiserver.TestApi
import apiserver.eventually
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zm.common.router.KueRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import service.OnBottomNavigationSelected

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsWithTheServersTabsAndSwitchesThemThroughTheMainService() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.main_navigation)!!
        // The tabs come from the server asynchronously, so the test waits until the menu has
        // items.
        eventually { navigation.menu.size() > 0 }

        val titles = (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() }
        // Tab titles keep the server's order and names.
        assertEquals(TestApi.server.navTabs.map { it["name"] }, titles)

        KueRouter.service<OnBottomNavigationSelected>("/main/service").switchFragment("/module_task/index")
        // The task path is the third server tab, and item ids follow tab positions, so the
        // selected id is 2.
        assertEquals(2, navigation.selectedItemId)
    }
}
