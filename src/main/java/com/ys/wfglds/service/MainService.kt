package com.ys.wfglds.service

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.wfglds.MainActivity
import com.zm.common.router.KueRouter
import service.OnBottomNavigationSelected

/**
 * "/main/service": the main screen's tabs for the other modules.
 */
@Route(path = "/main/service")
class MainService : OnBottomNavigationSelected {

    /**
     * Both calls go through KueRouter.context. When it isn't MainActivity, switching does nothing
     * and no page is returned.
     */
    override fun switchFragment(path: String) {
        (KueRouter.context as? MainActivity)?.selectTab(path)
    }

    override fun getBottomNavigationFragment(path: String): Fragment? =
        (KueRouter.context as? MainActivity)?.tabPage(path)

    override fun init(context: Context?) {
    }
}
