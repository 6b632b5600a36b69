package com.ys.wfglds.service

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup

/**
 * The routes of group "main". ARouter finds no generated route table here, so MyApplication adds
 * this group itself.
 */
class `ARouter$$Group$$main` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // Registers MainService as a provider at "/main/service" in group "main", passing -1 for
        // priority and Int.MIN_VALUE for extra.
        atlas["/main/service"] = RouteMeta.build(
            RouteType.PROVIDER, MainService::class.java, "/main/service", "main", null, -1, Int.MIN_VALUE
        )
    }
}
