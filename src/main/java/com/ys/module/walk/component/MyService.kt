/*
 * A job service whose start and stop callbacks each try to launch TodayStepService as a foreground
 * service, printing the stack trace of any exception the launch throws. onStartJob returns false
 * to report that no work is still running, and onStopJob returns false to ask for no reschedule.
 */
package com.ys.module.walk.component

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import androidx.core.content.ContextCompat
import com.ys.module.walk.core.TodayStepService
import com.zm.common.util.LogUtils

class MyService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        LogUtils.tag("stepLog").d("params = ${params}")
        try {
            ContextCompat.startForegroundService(this, Intent(this, TodayStepService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        try {
            ContextCompat.startForegroundService(this, Intent(this, TodayStepService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * START_STICKY asks the system to recreate this service after it is killed, if it was started
     * through startService.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

}
