package app

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.ys.module.mine.service.`ARouter$$Group$$mine`
import com.ys.wfglds.service.`ARouter$$Group$$main`
import com.ys.module.task.`ARouter$$Group$$module_task`
import com.ys.module.task.`ARouter$$Group$$module_lottery`
import com.ys.module.task.`ARouter$$Group$$module_charging_game`
import com.ys.module.task.`ARouter$$Group$$task`
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.repository.http.HttpCore
import configs.httpInterceptors

/**
 * The app's Application: sets up Kue, the http layer (with its dynamic hosts) and the router.
 */
open class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        Kue.kue = Kue(this)
        HttpCore.create(this, httpInterceptors)
        ARouter.init(this)
        // Route tables are not generated for this build; each route group is added here.
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$arouter`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$main`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_task`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_lottery`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_charging_game`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$task`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$mine`())
    }
}
