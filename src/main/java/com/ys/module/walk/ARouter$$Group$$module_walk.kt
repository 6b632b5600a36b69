package com.ys.module.walk

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.ys.module.walk.component.WalkFragment

/**
 * The routes of group "module_walk". ARouter finds no generated route table here, so
 * MyApplication adds this group itself.
 */
class `ARouter$$Group$$module_walk` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/module_walk/index"] = RouteMeta.build(
            RouteType.FRAGMENT, WalkFragment::class.java, "/module_walk/index", "module_walk", null, -1, Int.MIN_VALUE
        )
    }
}
