package com.ys.wfglds

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.core.app.ActivityCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.wfglds.component.MainMenuSkinnable
import com.ys.wfglds.data.NavTabEntity
import com.ys.wfglds.repository.MainRepository
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.lib.skinmanager.ZMSkinManager
import com.zm.lib.skinmanager.skinitem.Skinnable
import com.zm.sport_zy.fragment.FirstFragment
import configs.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The launcher: bottom tabs from the server's nav config, each showing the page of its route.
 * Other pages are pushed over it by KueRouter.
 */
class MainActivity : BaseActivity() {
    private lateinit var navigation: BottomNavigationView
    private var tabs: List<NavTabEntity> = emptyList()
    private var skinnable: Skinnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // KueRouter pushes pages from this activity, and MainService finds the tabs through it.
        KueRouter.context = this
        setContentView(R.layout.activity_main)
        navigation = ActivityCompat.requireViewById(this, R.id.main_navigation)
        GlobalScope.launch(Dispatchers.Main) {
            // If the review-state call fails, the previous DYNAMIC_REVIEW_STATE is kept rather
            // than cleared.
            val review = withContext(Dispatchers.IO) { runCatching { MainRepository.getReviewState() }.getOrNull() }
            // 审核 states (1 old review, 2 new review): the review shell stands in for the tabs.
            if (review != null) Constants.DYNAMIC_REVIEW_STATE = review.state == 1 || review.state == 2
            // In review the tabs are never built and push intents aren't opened.
            if (Constants.DYNAMIC_REVIEW_STATE) {
                showReviewShell()
                return@launch
            }
            val navTabs = withContext(Dispatchers.IO) { MainRepository.getNavTabs() }
            // A null tab list shows no tabs.
            showTabs(navTabs ?: emptyList())
            openPush(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openPush(intent)
    }

    private fun openPush(intent: Intent?) {
        intent?.getStringExtra("push")?.let { KueRouter.pushUri(it) }
    }

    private fun showTabs(navTabs: List<NavTabEntity>) {
        // A BottomNavigationView holds at most five items.
        tabs = navTabs.take(5)
        // Each menu item's id is its tab's index in tabs. Selection and currentTab() look the tab
        // up by that id.
        tabs.forEachIndexed { index, tab -> navigation.menu.add(Menu.NONE, index, index, tab.name) }
        skinnable = MainMenuSkinnable(navigation, tabs, tabs.indices.toList(), TAB_ICONS).also {
            ZMSkinManager.getInstance().register(it)
        }
        navigation.setOnNavigationItemSelectedListener { item ->
            showPage(tabs[item.itemId].path)
            true
        }
        // The listener fires only on later selections, so the first page is shown here.
        tabs.firstOrNull()?.let { showPage(it.path) }
    }

    private fun showReviewShell() {
        navigation.visibility = View.GONE
        // The tag check keeps a recreated activity from adding a second shell.
        if (supportFragmentManager.findFragmentByTag(REVIEW_SHELL) == null) {
            supportFragmentManager.beginTransaction().add(R.id.main_container, FirstFragment(), REVIEW_SHELL).commitAllowingStateLoss()
        }
    }

    /** Selects the tab of [path], which shows its page. */
    fun selectTab(path: String) {
        // Routes are compared without their query: "/module_task/index?x=1" matches
        // "/module_task/index".
        val index = tabs.indexOfFirst { it.path.substringBefore("?") == path.substringBefore("?") }
        if (index >= 0) navigation.selectedItemId = index
    }

    private fun showPage(path: String) {
        val transaction = supportFragmentManager.beginTransaction()
        // Pages are tagged with the full tab path, query included. Tabs that differ only in query
        // therefore keep separate pages.
        tabs.forEach { tab ->
            supportFragmentManager.findFragmentByTag(tab.path)?.let { transaction.hide(it) }
        }
        val page = supportFragmentManager.findFragmentByTag(path)
        if (page != null) {
            transaction.show(page)
        } else {
            // Query parameters become the page's arguments. A route with no page adds nothing,
            // which leaves every tab hidden.
            val params = if (path.contains("?")) KueRouter.getMapByUri(path) else mapOf()
            KueRouter.getFragment(path.substringBefore("?"), params)?.let {
                transaction.add(R.id.main_container, it, path)
            }
        }
        // State loss is allowed so that a tab switch after onSaveInstanceState doesn't throw.
        transaction.commitAllowingStateLoss()
    }

    /** The page of the tab [path], once it has been shown. */
    fun tabPage(path: String) = tabs.firstOrNull { it.path.substringBefore("?") == path.substringBefore("?") }
        ?.let { supportFragmentManager.findFragmentByTag(it.path) }

    override fun onBackPressed() {
        // A back stack means KueRouter has pushed pages over the tabs, and back handles the top
        // one first.
        val pushed = supportFragmentManager.backStackEntryCount > 0
        val page = if (pushed) KueRouter.getCurrentFragment() else currentTab()
        // The page gets first say. Returning true ends back handling here.
        if (page?.onBackPressed() == true) return
        if (pushed) KueRouter.back() else super.onBackPressed()
    }

    private fun currentTab() = tabs.getOrNull(navigation.selectedItemId)
        ?.let { supportFragmentManager.findFragmentByTag(it.path) as? BaseFragment }

    override fun onDestroy() {
        // Undoes the registration made in showTabs, so the skin manager stops holding this
        // activity's views.
        skinnable?.let { ZMSkinManager.getInstance().unregister(it) }
        super.onDestroy()
    }

    companion object {
        private const val REVIEW_SHELL = "review_shell"
        private val TAB_ICONS = mapOf(
            "/module_walk/index" to R.drawable.tab_walk,
            "/module_news/index" to R.drawable.tab_news,
            "/module_task/index" to R.drawable.tab_task,
            "/module_task/active" to R.drawable.tab_active,
            "/module_lottery/index" to R.drawable.tab_lottery,
            "/module_charging_game/index" to R.drawable.tab_charging_game
        )
    }
}
