package com.zm.sport_zy

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.zm.sport_zy.fragment.BatteryAboutFragment
import com.zm.sport_zy.fragment.SettingFragment
import com.zm.sport_zy.fragment.ZyClockFragment

/**
 * The routes of group "sport_zy". ARouter finds no generated route table here, so MyApplication
 * adds this group itself.
 */
class `ARouter$$Group$$sport_zy` : IRouteGroup {
    /**
     * ARouter picks a group by the first path segment, so every path here must start with
     * /sport_zy/.
     */
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        fragment(atlas, "/sport_zy/zy_clock", ZyClockFragment::class.java)
        fragment(atlas, "/sport_zy/zy_setting", SettingFragment::class.java)
        fragment(atlas, "/sport_zy/zy_about_new_us", BatteryAboutFragment::class.java)
    }

    private fun fragment(atlas: MutableMap<String, RouteMeta>, path: String, type: Class<*>) {
        // Fragment routes here carry no parameter types (null). A path written twice keeps only
        // the later meta.
        atlas[path] = RouteMeta.build(RouteType.FRAGMENT, type, path, "sport_zy", null, -1, Int.MIN_VALUE)
    }
}
