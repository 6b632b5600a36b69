/*
 * Implements the home-screen widget: it fills one RemoteViews layout with step count, distance,
 * current-hour and tomorrow's weather, city, lunar date and a rotating promotional activity, all
 * read from shared preferences or Constants, and pushes it to the widget host. System callbacks
 * (onUpdate) and the static updateWidget/updateX entry points both build views through
 * getRemoteView or the per-section helpers, then publish through the manager. Clicks come back as
 * broadcasts to onReceive, which opens MainActivity, possibly with the current activity URL, and
 * advances the "__calendar_index__" preference so the next redraw shows the next activity.
 * Analytics refresh events are throttled to one per hour through the "widget_update" timestamp.
 */
package com.ys.wfglds.component

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.AppWidgetTarget
import com.google.gson.reflect.TypeToken
import com.ys.wfglds.MainActivity
import com.ys.wfglds.R
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.LogUtils

import configs.Constants
import configs.getErrorCode
import configs.getHttp
import configs.getSp

import data.CalendarEntity
import data.WeatherModel

import helpers.Analytics

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import service.ITaskService

import utils.LunarConverter
import utils.WeatherIcon

class WidgetProvider : AppWidgetProvider() {

    /**
     * Resolves the given activity class to a launchable entry and then scans at most 10 running
     * tasks, returning true on the first one whose base activity equals that resolution; when
     * nothing resolves it returns false without querying tasks. onReceive turns the result into
     * the launch-state tag "2" or "1" for analytics.
     */
    private fun isExistMainActivity(activity: Class<*>): Boolean {
        val context = BaseApplication.app
        val intent = Intent(context, activity)
        val resolveInfo = intent.resolveActivity(context.packageManager)
        if (resolveInfo == null) {
            return false
        } else {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val list = am.getRunningTasks(10)
            for (info in list) {
                if (info.baseActivity == resolveInfo) {
                    return true
                }
            }
            return false
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        LogUtils.tag("WidgetProvider").i("onAppWidgetOptionsChanged")
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        LogUtils.tag("WidgetProvider").i("onDeleted")
        Analytics.tracker.track(
            "user_action",
            mutableListOf("widget", "widget_delete", "null", "null")
        )
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        LogUtils.tag("WidgetProvider").i("onDisabled")
    }

    /**
     * Called when the first instance of this widget is placed; it reports the finishTask request
     * with id 43 and tracks the widget_add event.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        GlobalScope.launch {
            Kue.kue.getHttp().post {
                url = "/bddTask/finishTask"
                data = mapOf("id" to 43)
                // Only an error code of exactly 0 refreshes the task service; a null code or any
                // other value leaves it untouched.
                then { response ->
                    val code = response.getErrorCode()
                    if (code != null && code == 0) {
                        (KueRouter.service(
                            "/task/service"
                        ) as ITaskService).refresh(
                            false
                        )
                    }
                }
                // Network or parse failures are swallowed, so adding the widget never fails
                // because of this request.
                catch_ { }
            }
        }
        Analytics.tracker.track(
            "user_action",
            mutableListOf("widget", "widget_add", "null", "null")
        )
    }

    /**
     * The base call runs first; the intent is then checked against the two click actions that
     * getRemoteView and updateActivity attach to the layout, and any other action is ignored after
     * logging.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        intent?.run {
            LogUtils.tag("WidgetProvider").d("    onReceive     $action")
            // Computed before the branch so both click paths report the same foreground/background
            // tag.
            val launchState = if (isExistMainActivity(MainActivity::class.java)) "2" else "1" //启动前后台状态
            when {
                action == WIDGET_CLICK_ACTION -> {
                    //启动主页
                    Analytics.tracker.track(
                        "user_action",
                        mutableListOf("widget", "arouse_app", "null", "null", launchState)
                    )
                    // The target is named by package and class string rather than by class
                    // reference, with FLAG_ACTIVITY_NEW_TASK because a receiver context has no
                    // task of its own.
                    BaseApplication.app.startActivity(Intent().apply {
                        component = ComponentName(BaseApplication.app.packageName, "com.ys.wfglds.MainActivity")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })

                }
                action == WIDGET_CLICK_ACTIVITY_ACTION -> {
                    // Null or empty means there is no stored calendar, no icon configs or no URL
                    // on the selected config, and the plain main screen opens instead.
                    var url = currentActivityUrl()
                    if (url.isNullOrEmpty()) {
                        //启动主页
                        BaseApplication.app.startActivity(
                            Intent(
                                BaseApplication.app,
                                MainActivity::class.java
                            ).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            })
                    } else {
                        // The URL is published in two ways, through the Constants fields and as
                        // the "push" extra, so MainActivity can pick it up from either.
                        Constants.intentKey = "push"
                        Constants.intentValue = url

                        context?.apply {
                            val intent = Intent(BaseApplication.app, MainActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("push", url)
                            startActivity(intent)
                        }

                        Analytics.tracker.track(
                            "user_action",
                            mutableListOf("widget", "arouse_app_zhidingpage", "null", "null", launchState)
                        )
                    }
                    //切换下一个活动
                    val calendarIndex = Kue.kue.getSp().getInt("__calendar_index__", 0)
                    // Advancing the index past the end is allowed here; updateActivity wraps it.
                    // Example with three configs and index 2: the click opens configs[2], 3 is
                    // stored, updateWidget runs updateActivity, which sees 2 < 3, falls back to 0
                    // and stores 0.
                    val sp = Kue.kue.getSp().edit()
                    sp.putInt("__calendar_index__", calendarIndex + 1)
                    sp.apply()
                    //更新活动
                    context?.apply { updateWidget(this) }
                }
            }
        }
    }


    /**
     * Mirrors the index selection in updateActivity so the click opens the config currently
     * displayed: it returns null for an empty preference, an unparsed entity or an empty icon_conf
     * list, and uses index 0 when the stored index is negative or past the end, without writing
     * that correction back.
     */
    private fun currentActivityUrl(): String? {
        val calendarInfo = Kue.kue.getSp().getString("__calendar__", "") ?: ""
        if (calendarInfo.isEmpty()) return null
        val entity = Constants.gson.fromJson(calendarInfo, CalendarEntity::class.java)
        val configs = entity?.icon_conf
        if (configs.isNullOrEmpty()) return null
        var index = Kue.kue.getSp().getInt("__calendar_index__", 0)
        if (index < 0 || configs.size - 1 < index) {
            index = 0
        }
        return configs[index]?.target_url
    }

    override fun onRestored(
        context: Context?,
        oldWidgetIds: IntArray?,
        newWidgetIds: IntArray?
    ) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        LogUtils.tag("WidgetProvider").i("onRestored")
    }

    /**
     * Every periodic or host-requested refresh goes through updateAllRemoteViews, which redraws
     * only the ids the host passed in.
     */
    @SuppressLint("ShortAlarm")
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        LogUtils.tag("WidgetProvider").i("onUpdate")
        updateAllRemoteViews(context, appWidgetManager, appWidgetIds)
    }

    /**
     * Nothing is drawn unless context, manager and id array are all present; one RemoteViews
     * instance is applied to every id in the array.
     */
    private fun updateAllRemoteViews(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        if (context != null && appWidgetManager != null && appWidgetIds != null) {
            appWidgetManager.updateAppWidget(appWidgetIds, getRemoteView(context))
            //埋点上报，每小时最多一次
            if (abs(System.currentTimeMillis() - Kue.kue.getSp().getLong("widget_update", 0L)) >= 1000 * 60 * 60) {
                Analytics.tracker.track(
                    "user_action",
                    mutableListOf("widget", "widget_refresh", "null", "null")
                )
                val sp = Kue.kue.getSp().edit()
                sp.putLong("widget_update", System.currentTimeMillis())
                sp.apply()
            }
        }
    }

    /**
     * Holds the click action names and the static drawing helpers, so other code can redraw the
     * widget without an AppWidgetProvider instance.
     */
    companion object {

        /**
         * 点击widget
         */
        const val WIDGET_CLICK_ACTION = "widget_click_action"
        /**
         * 点击widget活动
         */
        const val WIDGET_CLICK_ACTIVITY_ACTION = "widget_click_activity_action"

        /**
         * 更新widget
         */
        fun updateWidget(context: Context) {

            Log.d("PowerTest", "WidgetProvider")
            // Rebuilds every section from scratch rather than patching the current views, so the
            // host always receives a full layout.
            doUpdate(context, getRemoteView(context))
        }

        /**
         * Publishes by component name, updating every instance of this provider at once, unlike
         * updateAllRemoteViews which targets explicit ids. The throttle below shares the same
         * "widget_update" key, so the two paths together report at most one refresh per hour.
         */
        private fun doUpdate(context: Context, remoteView: RemoteViews) {
            // On API 23 and later the manager comes from getSystemService and may be null, hence
            // the safe call below; older releases use getInstance.
            val widgetManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.getSystemService(AppWidgetManager::class.java)
            } else {
                AppWidgetManager.getInstance(context)
            }

            val componentName =
                ComponentName(context.packageName, WidgetProvider::class.java.name)
            widgetManager?.updateAppWidget(componentName, remoteView)
            //埋点上报，每小时最多一次
            if (abs(System.currentTimeMillis() - Kue.kue.getSp().getLong("widget_update", 0L)) >= 1000 * 60 * 60) {
                Analytics.tracker.track(
                    "user_action",
                    mutableListOf("widget", "widget_refresh", "null", "null")
                )
                val sp = Kue.kue.getSp().edit()
                sp.putLong("widget_update", System.currentTimeMillis())
                sp.apply()
            }
        }


        /**
         * Each section helper is handed the same views without the update flag, so they only set
         * fields and the single publish happens in the caller; request code 0 keeps this
         * whole-layout click distinct from the activity button's code 1.
         */
        private fun getRemoteView(context: Context): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.app_widget_layout)
            val intent = Intent(context, WidgetProvider::class.java)
            intent.action = WIDGET_CLICK_ACTION
            val pIntent = PendingIntent.getBroadcast(context, 0, intent, 0)
            views.setOnClickPendingIntent(R.id.widget_layout, pIntent)

            updateSteps(context, views)
            update24Hours(context, views)
            updateCity(context, views)
            updateDay15(context, views)
            updateActivity(context, views)


            val c = Calendar.getInstance()
            c.time = Date()
            // Calendar.MONTH counts from 0, so one is added before the lunar conversion; January
            // is passed as 1.
            val month = c.get(Calendar.MONTH) + 1
            val mDay = c.get(Calendar.DAY_OF_MONTH)

            val lunar = LunarConverter.convert(c.get(Calendar.YEAR), month, mDay)
            views.setTextViewText(R.id.widget_today, "农历 ${lunar.lunarMonthStr}${lunar.lunarDayStr}")

            return views
        }

        /**
         * Assumes 0.6 m per step and shows kilometres with two decimals, e.g. 10,000 steps gives
         * 6000 m and "6.00"; without an explicit Locale, String.format uses the default locale's
         * decimal separator.
         */
        private fun getDistanceByStep(steps: Long): String {
            val metres: Float = steps * 0.6f
            return java.lang.String.format("%.2f", metres / 1000)
        }


        //更新步数
        private fun updateSteps(context: Context,
                        tempRemote: RemoteViews? = null,
                        update: Boolean = false){
            // The optional RemoteViews and update flag let this run either as part of
            // getRemoteView or standalone with update = true, which publishes a fresh layout
            // holding only these fields; every updateX helper follows this pattern.
            val views = tempRemote ?: RemoteViews(context.packageName, R.layout.app_widget_layout)

            // A missing "StepSum" shows as 0 steps and "0.00" km.
            val stepSum = Kue.kue.getSp()
                .getLong("StepSum", 0L)

            LogUtils.tag("step-timer").i( "WidgetProvider latest step =" + stepSum);

            views.setTextViewText(R.id.tv_setup, "$stepSum")
            views.setTextViewText(R.id.tv_qu_ling_reliang, "${getDistanceByStep(stepSum)}公里")
            if (update){
                doUpdate(context, views)
            }

        }


        //更新24小时
        fun update24Hours(context: Context,
                          tempRemote: RemoteViews? = null,
                          update: Boolean = false) {

            val views = tempRemote ?: RemoteViews(context.packageName, R.layout.app_widget_layout)

            val hourDataList = Kue.kue.getSp()
                .getString("weather_hour_24", "") ?: ""

            val millis = System.currentTimeMillis()
            // Truncates the clock to the hour, e.g. 14:37 becomes "14:00", to match the
            // weather_hour strings of the cached 24-hour list.
            val nowDate = SimpleDateFormat("HH:00").format(Date(millis))
            val gson = Constants.gson
            val dataList = if (hourDataList.isEmpty()) null else
                    gson.fromJson<List<WeatherModel>>(hourDataList, object : TypeToken<List<WeatherModel>>() {}.type)
            if (!dataList.isNullOrEmpty()) {
                //找不到当前小时时取最后一项
                var expectIndex = dataList.lastIndex
                // The loop does not stop early, so the last entry matching the current hour wins;
                // with no match the last item is shown.
                for ((index, value) in dataList.withIndex()) {
                    if (value.weather_hour == nowDate) {
                        expectIndex = index
                    }
                }
                views.setTextViewText(R.id.temperature, "${dataList[expectIndex].temperature}°")
                views.setTextViewText(R.id.weather, dataList[expectIndex].weather)
                views.setImageViewResource(R.id.img_weather, WeatherIcon.getIcon(dataList[expectIndex].weather))
            } else {
                LogUtils.tag("WidgetProvider").d("updateAllRemoteViews  hourDataList is null")
                views.setTextViewText(R.id.temperature, "N/A")
                views.setTextViewText(R.id.weather, "N/A")
                views.setImageViewResource(R.id.img_weather,  WeatherIcon.getIcon(""))
            }
            if (update){
                doUpdate(context, views)
            }
        }



        //更新活动
        fun updateActivity(context: Context,
                           tempRemote: RemoteViews? = null,
                           update: Boolean = false){

            val views = tempRemote ?: RemoteViews(context.packageName, R.layout.app_widget_layout)
            LogUtils.tag("WidgetProvider").d("updateActivity , update = " + update)

            val calendarInfo = Kue.kue.getSp()
                .getString("__calendar__", "") ?: ""
            // An empty "__calendar__" preference skips parsing entirely and goes to the defaults
            // in the final else branch.
            if (calendarInfo.isNotEmpty()) {
                val entity = Constants.gson.fromJson(calendarInfo, CalendarEntity::class.java)
                var index = Kue.kue.getSp().getInt("__calendar_index__", 0)
                val size = entity?.icon_conf?.size ?: 0
                //活动是否越界
                if (size - 1 < index) {
                    index = 0
                }
                //icon
                if (!entity?.icon_conf.isNullOrEmpty()) {
                    val config = entity?.icon_conf?.get(index)
                    if (config != null) {
                        // Request code 1 and FLAG_UPDATE_CURRENT make this a separate
                        // PendingIntent from the whole-layout click, updated in place on each
                        // redraw; onReceive recomputes the URL itself, so the intent carries no
                        // extras.
                        val intent = Intent(context, WidgetProvider::class.java)
                        intent.action = WIDGET_CLICK_ACTIVITY_ACTION
                        views.setOnClickPendingIntent(
                            R.id.widget_activity_layout,
                            PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                        )
                        //load image
                        val componentName = android.content.ComponentName(context, WidgetProvider::class.java)
                        // AppWidgetTarget pushes the bitmap into these views and updates the
                        // widget by component name when the image is ready, which may be after
                        // this method has returned and published the text fields.
                        val appWidgetTarget = AppWidgetTarget(context, R.id.widget_activity_icon, views, componentName)

                        val options = RequestOptions()
                            .placeholder(R.drawable.app_widget_coin_icon)
                            .error(R.drawable.app_widget_coin_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH)
                        // Glide is started on the main dispatcher; until the load finishes the
                        // placeholder, and on failure the same coin drawable, is shown.
                        GlobalScope.launch(Dispatchers.Main) {
                            Glide
                                .with(context.applicationContext)
                                .asBitmap()
                                .load(config.icon_url)
                                .apply(options)
                                .into(appWidgetTarget)
                        }
                        views.setTextViewText(R.id.widget_activity_tips, config.text)
                        views.setTextViewText(R.id.widget_activity_name, config.button_text)
                    } else {
                        views.setImageViewResource(R.id.widget_activity_icon, R.drawable.app_widget_coin_icon)
                        views.setTextViewText(R.id.widget_activity_tips, "参与活动")
                        views.setTextViewText(R.id.widget_activity_name, "立即赚钱")
                    }
                } else {
                    views.setImageViewResource(R.id.widget_activity_icon, R.drawable.app_widget_coin_icon)
                    views.setTextViewText(R.id.widget_activity_tips, "参与活动")
                    views.setTextViewText(R.id.widget_activity_name, "立即赚钱")
                }
                // good_day bad_day
                entity.yellow_calendar?.let {
                    views.setTextViewText(R.id.widget_good_day, it.should)
                    views.setTextViewText(R.id.widget_bad_day, it.avoid)
                } ?: apply {
                    views.setTextViewText(R.id.widget_good_day, "N/A")
                    views.setTextViewText(R.id.widget_bad_day, "N/A")
                }
                //缓存活动索引，便于后续切换
                val sp = Kue.kue.getSp().edit()
                sp.putInt("__calendar_index__", index)
                sp.apply()

            } else {
                views.setImageViewResource(R.id.widget_activity_icon, R.drawable.app_widget_coin_icon)
                views.setTextViewText(R.id.widget_activity_tips, "参与活动")
                views.setTextViewText(R.id.widget_activity_name, "立即赚钱")
                views.setTextViewText(R.id.widget_good_day, "N/A")
                views.setTextViewText(R.id.widget_bad_day, "N/A")
            }
            if (update){
                doUpdate(context, views)
            }
        }

        //更新城市
        fun updateCity(context: Context,
                       tempRemote: RemoteViews? = null,
                       update: Boolean = false){
            val views = tempRemote ?: RemoteViews(context.packageName, R.layout.app_widget_layout)

            // Expects a "#"-separated string and shows the second part, e.g. "x#y#z" shows "y"; a
            // string without "#" shows "N/A".
            val locationStr = Constants.LOCATION
            val location = locationStr.split("#")
            views.setTextViewText(R.id.tv_location, if (location.size > 1) location[1] else "N/A")

            if (update){
                doUpdate(context, views)
            }
        }


        //更新15天气
        fun updateDay15(context: Context,
                        tempRemote: RemoteViews? = null,
                        update: Boolean = false){
            val views = tempRemote ?: RemoteViews(context.packageName, R.layout.app_widget_layout)

            LogUtils.tag("WidgetProvider").d("updateDay15 , update = " + update)

            val weatherDayList = Kue.kue.getSp()
                .getString("weather_day_15", "") ?: ""

            // Adds 86,400,000 ms to now and formats it as yyyy-MM-dd, e.g. a run during 2 March
            // gives "…-03-03", which is compared with weather_date.
            val tomorrowDate = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000))
            val gson = Constants.gson
            val dataList = if (weatherDayList.isEmpty()) null else
                    gson.fromJson<List<WeatherModel>>(weatherDayList, object : TypeToken<List<WeatherModel>>() {}.type)
            if (!dataList.isNullOrEmpty()) {
                //找不到明天时取最后一项
                var expectIndex = dataList.lastIndex
                // As in update24Hours, the last matching day wins and the last item is used when
                // tomorrow is absent; only the maximum temperature and the daytime weather are
                // shown.
                for ((index, value) in dataList.withIndex()) {
                    if (value.weather_date == tomorrowDate) {
                        expectIndex = index
                    }
                }
                views.setTextViewText(R.id.temperature_2, "${dataList[expectIndex].max_temperature}°")
                views.setTextViewText(R.id.weather_2, dataList[expectIndex].day_weather)

            } else {
                // Both tomorrow fields fall back to "N/A" when the cached 15-day list is missing
                // or empty.
                LogUtils.tag("WidgetProvider").d("updateAllRemoteViews  hourDataList is null")
                views.setTextViewText(R.id.temperature_2, "N/A")
                views.setTextViewText(R.id.weather_2, "N/A")
            }
            if (update){
                doUpdate(context, views)
            }
        }
    }
}
