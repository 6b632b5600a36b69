package com.ys.module.walk

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.ys.module.walk.component.NewsFragment

/**
 * The routes of group "module_news". ARouter finds no generated route table here, so MyApplication
 * adds this group itself.
 */
class `ARouter$$Group$$module_news` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/module_news/index"] = RouteMeta.build(
            RouteType.FRAGMENT, NewsFragment::class.java, "/module_news/index", "module_news", null, -1, Int.MIN_VALUE
        )
    }
}
