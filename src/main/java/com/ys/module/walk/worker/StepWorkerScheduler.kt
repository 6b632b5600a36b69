package com.ys.module.walk.worker

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.ys.module.walk.component.MyService

/**
 * Keeps the step counter alive: schedules MyService, the job that restarts TodayStepService,
 * to run periodically.
 */
class StepWorkerScheduler(private val context: Context) {

    fun schedule() {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // A job already pending keeps its period; scheduling it again would restart the wait.
        if (scheduler.allPendingJobs.any { it.id == JOB_ID }) return
        // Periodic with no constraints. The same JOB_ID is what the pending check above looks for.
        scheduler.schedule(JobInfo.Builder(JOB_ID, ComponentName(context, MyService::class.java))
                .setPeriodic(INTERVAL)
                .build())
    }

    companion object {
        /**
         * Scheduling another job with this id in the app replaces this one.
         */
        const val JOB_ID = 1001
        /** The shortest period JobScheduler allows. */
        const val INTERVAL = 15 * 60 * 1000L
    }
}
