package com.ys.module.task

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.ys.module.task.component.LotteryFragment

/**
 * The routes of group "module_lottery". ARouter finds no generated route table here, so MyApplication adds
 * this group itself.
 */
class `ARouter$$Group$$module_lottery` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // The group "module_lottery" must equal the first path segment, or ARouter looks for the
        // route in another group.
        atlas["/module_lottery/index"] = RouteMeta.build(
            RouteType.FRAGMENT, LotteryFragment::class.java, "/module_lottery/index", "module_lottery", null, -1, Int.MIN_VALUE
        )
    }
}
