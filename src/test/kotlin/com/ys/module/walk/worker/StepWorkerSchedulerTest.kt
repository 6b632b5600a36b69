package com.ys.module.walk.worker

import android.app.Application
import android.app.job.JobScheduler
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.ys.module.walk.component.MyService
import com.ys.module.walk.core.TodayStepService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StepWorkerSchedulerTest {

    @Test
    fun schedulesTheKeepAliveJobThatRestartsTheStepService() {
        val app: Application = RuntimeEnvironment.getApplication()
        // Scheduling the keep-alive job adds a periodic job with this id.
        StepWorkerScheduler(app).schedule()

        val scheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val job = scheduler.getPendingJob(StepWorkerScheduler.JOB_ID)!!
        assertEquals(MyService::class.java.name, job.service.className)
        assertTrue(job.isPeriodic)

        // onStartJob is called directly with null params; it must start the step service from the
        // application.
        Robolectric.buildService(MyService::class.java).create().get().onStartJob(null)
        assertEquals(TodayStepService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
