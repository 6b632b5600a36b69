package com.ys.module.task

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.ys.module.task.component.service.TaskServiceImpl

/**
 * The routes of group "task". ARouter finds no generated route table here, so MyApplication adds
 * this group itself.
 */
class `ARouter$$Group$$task` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // PROVIDER: ARouter creates one TaskServiceImpl and hands out that instance for
        // "/task/service".
        atlas["/task/service"] = RouteMeta.build(
            RouteType.PROVIDER, TaskServiceImpl::class.java, "/task/service", "task", null, -1, Int.MIN_VALUE
        )
    }
}
