/*
 * Builds a battery-usage screen from the installed app list. initData gives each app a random
 * power figure and puts system apps in the hard list and all others in the soft list. On the main
 * dispatcher it then hands at most ten sorted items of each list to its adapter and writes each
 * group's share of the total. initView must run first, since it creates both adapters and the
 * updates use safe calls that do nothing while an adapter is null. initView also wires the
 * settings button and registers a battery callback.
 */
package com.zm.sport_zy.fragment

import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zm.common.TabFragment
import com.zm.common.util.AppInstallHelper
import com.zm.common.util.LogUtils
import com.zm.sport_zy.R
import com.zm.sport_zy.adapter.BatteryListAdapter
import com.zm.sport_zy.bean.AppPowerItem
import com.zm.sport_zy.manager.BatteryStateManager

import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BatteryStatisFragment : TabFragment() {
    override fun getPageName(): String = ""

    /**
     * Kept on the fragment so initView reuses them and initData can fill them later. Each stays
     * null until initView finds its RecyclerView.
     */
    private var softAdapter: BatteryListAdapter? = null
    private var hardAdapter: BatteryListAdapter? = null

    fun initData() {
        val appList = AppInstallHelper.getAppList(context)
        val softList = mutableListOf<AppPowerItem>()
        val hardList = mutableListOf<AppPowerItem>()
        for (packageName in appList) {
            val appNameByPackageName =
                AppInstallHelper.getAppNameByPackageName(context, packageName)
            val iconByPackageName = AppInstallHelper.getIconByPackageName(context, packageName)
            var packageInfo: PackageInfo? = null
            // nextInt(20) gives 0 to 19 and nextFloat gives 0 to under 1, so power lies in [0,
            // 20); for example 7 + 0.42 = 7.42.
            val nextInt = Random().nextInt(20)
            val nextFloat = Random().nextFloat()
            val power = nextInt + nextFloat
            // context!! throws if initData runs while the fragment is detached.
            val packageManager = context!!.packageManager
            // getPackageInfo throws for a package it cannot find. The throwable is swallowed,
            // packageInfo stays null and the app goes to the soft list below.
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: Throwable) {

            }
            if (packageInfo != null) {
                val systemApp = AppInstallHelper.isSystemApp(packageInfo)

                if (systemApp) {
                    hardList.add(
                        AppPowerItem(
                            iconByPackageName,
                            appNameByPackageName,
                            power
                        )
                    )

                } else {
                    softList.add(AppPowerItem(iconByPackageName, appNameByPackageName, power))
                }
            } else {
                softList.add(AppPowerItem(iconByPackageName, appNameByPackageName, power))
            }

            LogUtils.d("=============package name ===${packageName}====$appNameByPackageName====$power")
        }
        if (hardList.size > 0) {
            GlobalScope.launch(Dispatchers.Main) {
                // A single item needs no sort. Otherwise the list is sorted in place and cut to
                // its first ten through subList, a view backed by hardList, so 15 items become 10.
                val subList = if (hardList.size > 1) {
                    hardList.sortWith(SoftwareSortComparator())
                    if (hardList.size > 10) hardList.subList(
                        0,
                        10
                    ) else hardList
                } else {
                    hardList
                }
                hardAdapter?.replaceItems(subList)
            }
        }
        if (softList.size > 0) {
            GlobalScope.launch(Dispatchers.Main) {
                // Same path as the hard list with the other comparator: sort softList in place and
                // keep at most its first ten items.
                val subList = if (softList.size > 1) {
                    softList.sortWith(HardwareSortComparator())
                    if (softList.size > 10) softList.subList(
                        0,
                        10
                    ) else softList
                } else {
                    softList
                }

                val list = mutableListOf<AppPowerItem>()
                subList.forEach {
                    if (it.name == "WiFi管理大师") {
                        list.add(it)
                    }
                }

                softAdapter?.replaceItems(subList)
            }
        }

        // The totals cover every collected item, not only the ten shown, so the percentages
        // describe the whole app list.
        var totalSoft = 0f
        var totalHard = 0f
        softList.forEach {
            totalSoft += it.power
        }

        hardList.forEach {
            totalHard += it.power
        }

        GlobalScope.launch(Dispatchers.Main) {
            val tv_soft_ware = requireView().findViewById<TextView>(R.id.tv_soft_ware)!!
            // Each share is its total over the sum: soft 30 and hard 10 give 0.75 and 0.25, shown
            // as 75.00% and 25.00%. With both lists empty the ratio is 0f/0f, which is NaN.
            val soft_percent = totalSoft / (totalSoft + totalHard)
            tv_soft_ware.text = "软件耗电" + String.format("%.2f", (soft_percent * 100)) + "%"

            val tv_soft_hardware = requireView().findViewById<TextView>(R.id.tv_soft_hardware)!!
            val hard_percent = totalHard / (totalSoft + totalHard)
            tv_soft_hardware.text = "系统应用耗电" + String.format("%.2f", (hard_percent * 100)) + "%"
        }

    }

    private fun initView() {
        val rv_soft_list = requireView().findViewById<RecyclerView>(R.id.rv_soft_list)
        // Each list is set up only when its id is found in the inflated layout.
        if (rv_soft_list != null) {
            rv_soft_list.layoutManager = LinearLayoutManager(context)
            if (softAdapter == null) {
                softAdapter = BatteryListAdapter()
            }
            rv_soft_list.adapter = softAdapter
        }
        val rv_hard_list = requireView().findViewById<RecyclerView>(R.id.rv_hard_list)
        if (rv_hard_list != null) {
            rv_hard_list.layoutManager = LinearLayoutManager(context)
            if (hardAdapter == null) {
                hardAdapter = BatteryListAdapter()
            }
            rv_hard_list.adapter = hardAdapter
        }
        requireView().findViewById<ImageView>(R.id.iv_setting)!!
            .setOnClickListener(SettingsClickListener(this))
        // Adds a BatteryManagerCallback holding this fragment to the manager obtained with the
        // activity. Each initView call adds another one.
        BatteryStateManager.getInstance(activity)
            .addCallback(BatteryManagerCallback(this))

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_battery_statis_layout, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
    }
}
