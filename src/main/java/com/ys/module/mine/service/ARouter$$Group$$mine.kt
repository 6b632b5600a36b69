package com.ys.module.mine.service

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup

/**
 * The routes of group "mine". ARouter finds no generated route table here, so MyApplication adds
 * this group itself.
 */
class `ARouter$$Group$$mine` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // The key must equal the path; PROVIDER makes it a service fetched by path rather than a
        // page that is opened.
        atlas["/mine/service"] = RouteMeta.build(
            RouteType.PROVIDER, MineService::class.java, "/mine/service", "mine", null, -1, Int.MIN_VALUE
        )
    }
}
