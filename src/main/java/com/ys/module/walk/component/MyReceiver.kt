/*
 * Handles a notification click: if the app is in the background, its task is brought to the front,
 * then the main activity is started and the bottom navigation is switched to a tab. The stored
 * NEWCOMER flag picks the walk tab or the task tab, and the switch goes through the
 * "/main/service" router lookup. An analytics event then records which notification was tapped,
 * using NotificationApiCompat.newcomer rather than the stored flag to choose its label.
 */
package com.ys.module.walk.component

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import com.ys.module.walk.core.AppIsReceptionUtils
import com.ys.module.walk.core.BaseClickBroadcast
import com.ys.module.walk.core.NotificationApiCompat
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.getSp
import helpers.Analytics
import service.OnBottomNavigationSelected
import timber.log.Timber

//使用广播进行跳转页面
class MyReceiver : BaseClickBroadcast() {
    companion object{
        var TAG = "MyReceiver"
    }
    //获取APP的taskId
    private fun getMyAppId(context: Context): Int {
        // Scans the running tasks in list order and returns the id of the first task whose base
        // activity's package equals the application id, or -1 when none matches; for example, if
        // only the second entry matches, that entry's task id is returned.
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager;
        val mList: List<ActivityManager.RunningTaskInfo?> =
            mActivityManager.getRunningTasks(Integer.MAX_VALUE)
        for (i in mList.indices) {
            val baseActivity = mList[i]!!.baseActivity
            if (baseActivity!!.packageName == BaseApplication.applicationId) {
                return mList[i]!!.id
            }
        }
        return -1
    }

    //将APP移到最前台
    private fun moveTaskToFront(context: Context) {
        // Only a positive id is moved, so the -1 "not found" result leaves the task order as it
        // is; MOVE_TASK_WITH_HOME also brings the home screen back behind the task.
        val taskId: Int =  getMyAppId(context);
        if (taskId > 0) {
            val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager;
            mActivityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        // The foreground check and the task move use the application object, not the context the
        // broadcast was delivered with.
        val app: Application = BaseApplication.app
        if (!AppIsReceptionUtils.isAppForeground(app) ){
            moveTaskToFront(app.applicationContext);
        }
        // The main activity is found by class name at runtime, and it is started from a receiver
        // context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is set.
        val intentToMain = Intent(context, Class.forName("com.ys.wfglds.MainActivity"))
        intentToMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intentToMain)

        // When NEWCOMER is true, the walk tab is selected and pushRGCS is called only if that
        // tab's fragment is a WalkFragment. Otherwise the task tab is selected inside a try, so a
        // failing service lookup is only logged.
        if (getSp(Kue.kue).getBoolean("NEWCOMER", false)){
            val mainService = KueRouter.service("/main/service") as? OnBottomNavigationSelected
            mainService?.switchFragment("/module_walk/index")
            (mainService?.getBottomNavigationFragment("/module_walk/index") as? WalkFragment)?.pushRGCS()
        }else {
            //跳转任务中心
            try {
                (KueRouter.service("/main/service") as? OnBottomNavigationSelected)
                        ?.switchFragment("/module_task/index")
            } catch (e: Exception) {
                Timber.tag(TAG).e(e)
            }
        }

        //点击通知栏打点
        if(NotificationApiCompat.newcomer){
            // The events differ only in the second label: "newrednotice_click" for newcomers and
            // "qitanotice_click" for everyone else.
            Analytics.tracker.track(
                    "user_action",
                    mutableListOf("newred", "newrednotice_click", "notice", "null"))
        }else{
            Analytics.tracker.track(
                    "user_action",
                    mutableListOf("newred", "qitanotice_click", "notice", "null"))
        }
    }

}
