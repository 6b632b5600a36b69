package com.zm.sport_zy.layout

import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zm.common.BaseActivity
import com.zm.sport_zy.R
import com.zm.sport_zy.fragment.BatteryStatisFragment
import com.zm.sport_zy.fragment.ChargOptimizationFragment
import com.zm.sport_zy.fragment.ZyJZFragment
import com.zm.sport_zy.fragment.ZyWifiFragment

/**
 * The review shell's view: its four pages (WiFi, steps, battery use, charging) in a pager over a
 * bottom bar. The pages live in the fragment that shows the view. The view is built for the
 * activity in front and built again when another activity has come to the front.
 */
class LayoutHolder(activity: AppCompatActivity?) {
    private var host: AppCompatActivity? = activity
    private var view: View? = null

    val childView: View
        get() {
            // The front activity wins; the constructor's activity is used only when none is in
            // front.
            val current = BaseActivity.activity ?: host
            // A view built with another activity's context is dropped and built again for the
            // current one.
            if (view == null || current !== host) {
                host = current
                // Throws when there is neither a front activity nor a constructor activity.
                view = build(current!!)
            }
            return view!!
        }

    private fun build(activity: AppCompatActivity): View {
        val pager = ViewPager(activity).apply {
            id = R.id.zy_pager
            // Keeps all four pages alive, so switching tabs never tears one down.
            offscreenPageLimit = TITLES.size
        }
        val navigation = BottomNavigationView(activity).apply {
            id = R.id.zy_navigation
            setBackgroundColor(0xFFFFFFFF.toInt())
            labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
            // Item id and order equal the page index, which the listener below uses directly as
            // the pager position.
            TITLES.forEachIndexed { index, title -> menu.add(Menu.NONE, index, index, title) }
            setOnNavigationItemSelectedListener { item ->
                pager.currentItem = item.itemId
                true
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Keeps the bar in step when the page is swiped rather than tapped.
                navigation.menu.getItem(position).isChecked = true
            }
        })
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Height 0 with weight 1 lets the pager take all the space the bar leaves.
            addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(navigation, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        // The pages go into the showing fragment's own manager, known once the view is attached.
        root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Only the first attach sets the adapter, so reattaching keeps the pages.
                // findFragment throws if the view is not inside a fragment.
                if (pager.adapter == null) pager.adapter = Pages(FragmentManager.findFragment<Fragment>(v).childFragmentManager)
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
        return root
    }

    private class Pages(manager: FragmentManager) :
        FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = TITLES.size

        /**
         * Positions follow TITLES; any position past 2 gets the charge page.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            0 -> ZyWifiFragment()
            1 -> ZyJZFragment.newInstance()
            2 -> BatteryStatisFragment()
            else -> ChargOptimizationFragment.newInstance()
        }
    }

    companion object {
        /**
         * This order sets both the tab order and the index in Pages.getItem.
         */
        private val TITLES = listOf(R.string.zy_tab_wifi, R.string.zy_tab_run, R.string.zy_tab_battery, R.string.zy_tab_charge)
    }
}
