package service

import androidx.fragment.app.Fragment
import com.zm.common.router.KueRouterService

/**
 * The main screen's bottom tabs, offered as the "/main/service" provider.
 */
interface OnBottomNavigationSelected : KueRouterService {
    /** Selects the tab whose route is [path] and shows its page. */
    fun switchFragment(path: String)

    /** The page of the tab [path], once it has been shown. */
    fun getBottomNavigationFragment(path: String): Fragment?
}
