package app

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.ys.module.mine.service.`ARouter$$Group$$mine`
import com.ys.module.walk.`ARouter$$Group$$module_news`
import com.ys.module.walk.`ARouter$$Group$$module_walk`
import com.ys.wfglds.service.`ARouter$$Group$$main`
import com.ys.module.task.`ARouter$$Group$$module_task`
import com.ys.module.task.`ARouter$$Group$$module_lottery`
import com.ys.module.task.`ARouter$$Group$$module_charging_game`
import com.ys.module.task.`ARouter$$Group$$task`
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.repository.http.HttpCore
import com.zm.sport_zy.`ARouter$$Group$$sport_zy`
import configs.httpInterceptors

/**
 * The app's Application: sets up Kue, the http layer (with its dynamic hosts) and the router.
 */
open class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        Kue.kue = Kue(this)
        HttpCore.create(this, httpInterceptors)
        // ARouter.getInstance() throws until init has run, so init must come before the route
        // groups are added.
        ARouter.init(this)
        // Route tables are not generated for this build; each route group is added here.
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$arouter`())
        // Each group holds the routes whose path starts with its name; ARouter does not find a
        // route of a group left out here.
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$main`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_task`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_lottery`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_charging_game`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$task`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$mine`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$sport_zy`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_walk`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_news`())
        // Registered before any activity starts, so the count sees every start and stop.
        registerActivityLifecycleCallbacks(ForegroundCounter)
    }

    /** Counts the app's started activities: the app is in the foreground while one is. */
    private object ForegroundCounter : ActivityLifecycleCallbacks {
        /**
         * Started minus stopped activities; the callbacks arrive on the main thread.
         */
        var started = 0

        override fun onActivityStarted(activity: Activity) {
            started++
        }

        override fun onActivityStopped(activity: Activity) {
            // The guard keeps the count from going below zero on an unmatched stop.
            if (started > 0) started--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Moving between two activities keeps the count above zero, since the next one starts before
     * the last one stops.
     */
    companion object {
        /** Whether one of the app's screens is on the device's screen. */
        @JvmStatic
        fun isDeviceForeground(): Boolean = ForegroundCounter.started > 0
    }
}
