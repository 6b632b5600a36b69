package com.ys.module.walk

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.ys.module.walk.component.CleanSuccFragment
import com.ys.module.walk.component.FragmentWifiComplete
import com.ys.module.walk.component.FragmentWifiSafety
import com.ys.module.walk.component.NetSpeedFragment
import com.ys.module.walk.component.PhoneAddSpeedFragment
import com.ys.module.walk.component.SaveBatteryPage
import com.ys.module.walk.component.SaveBatterySuccessPage
import com.ys.module.walk.component.SwitchWifiFragment
import com.ys.module.walk.component.WalkFragment

/**
 * The routes of group "module_walk". ARouter finds no generated route table here, so MyApplication
 * adds this group itself.
 */
class `ARouter$$Group$$module_walk` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        fragment(atlas, "/module_walk/index", WalkFragment::class.java)
        fragment(atlas, "/module_walk/switch", SwitchWifiFragment::class.java)
        fragment(atlas, "/module_walk/wifi_safety", FragmentWifiSafety::class.java)
        fragment(atlas, "/module_walk/wifi_safety/complete", FragmentWifiComplete::class.java)
        fragment(atlas, "/module_walk/net_speed", NetSpeedFragment::class.java)
        fragment(atlas, "/module_walk/clean_succ", CleanSuccFragment::class.java)
        fragment(atlas, "/module_walk/phone_add_speed", PhoneAddSpeedFragment::class.java)
        fragment(atlas, "/module_walk/save_battery_page", SaveBatteryPage::class.java)
        fragment(atlas, "/module_walk/save_battery_success_page", SaveBatterySuccessPage::class.java)
    }

    private fun fragment(atlas: MutableMap<String, RouteMeta>, path: String, type: Class<*>) {
        atlas[path] = RouteMeta.build(RouteType.FRAGMENT, type, path, "module_walk", null, -1, Int.MIN_VALUE)
    }
}
