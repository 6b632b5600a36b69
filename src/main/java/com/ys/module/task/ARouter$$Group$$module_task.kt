package com.ys.module.task

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.ys.module.task.component.TaskFragment
import com.ys.module.task.component.ActiveFragment
import com.ys.module.task.component.WebViewPageFragment
import com.ys.module.task.component.X5WebViewPageFragment

/**
 * The routes of group "module_task". ARouter finds no generated route table here, so MyApplication adds
 * this group itself.
 */
class `ARouter$$Group$$module_task` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // All four paths share the first segment module_task, which is the group this class fills.
        atlas["/module_task/index"] = RouteMeta.build(
            RouteType.FRAGMENT, TaskFragment::class.java, "/module_task/index", "module_task", null, -1, Int.MIN_VALUE
        )
        atlas["/module_task/active"] = RouteMeta.build(
            RouteType.FRAGMENT, ActiveFragment::class.java, "/module_task/active", "module_task", null, -1, Int.MIN_VALUE
        )
        // page and x5page are separate paths with their own fragment classes; a caller picks one
        // by its path.
        atlas["/module_task/page"] = RouteMeta.build(
            RouteType.FRAGMENT, WebViewPageFragment::class.java, "/module_task/page", "module_task", null, -1, Int.MIN_VALUE
        )
        atlas["/module_task/x5page"] = RouteMeta.build(
            RouteType.FRAGMENT, X5WebViewPageFragment::class.java, "/module_task/x5page", "module_task", null, -1, Int.MIN_VALUE
        )
    }
}
