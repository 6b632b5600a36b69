package com.ys.module.task

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.ys.module.task.component.ChargGameFragment

/**
 * The routes of group "module_charging_game". ARouter finds no generated route table here, so MyApplication adds
 * this group itself.
 */
class `ARouter$$Group$$module_charging_game` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // A fragment route: navigation returns an instance instead of opening a screen, and the
        // group must equal the path's first segment.
        atlas["/module_charging_game/index"] = RouteMeta.build(
            RouteType.FRAGMENT, ChargGameFragment::class.java, "/module_charging_game/index", "module_charging_game", null, -1, Int.MIN_VALUE
        )
    }
}
