package com.ys.module.walk.core

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.edit
import org.robolectric.RuntimeEnvironment
import com.ys.module.walk.R
import com.zm.common.Kue
import configs.getSp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class TodayStepServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * A step counter sensor is added before each test; the service registers its listener on it in
     * create().
     */
    private val counter: Sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)

    @Before
    fun addStepCounter() {
        shadowOf(sensorManager).addSensor(counter)
    }

    private fun startService(): ServiceController<TodayStepService> =
        Robolectric.buildService(TodayStepService::class.java).create()

    private fun ServiceController<TodayStepService>.steps() =
        ISportStepInterface.Stub.asInterface(get().onBind(Intent()))!!.currentTimeSportStep

    private fun walk(reading: Float) {
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(counter, floatArrayOf(reading)).setTimestamp(1).build())
    }

    /** The step notification's expanded view, as the system would draw it. */
    private fun notificationText(id: Int): String {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is read by its constant id, so the id parameter picks only the text
        // view inside it.
        val views = shadowOf(manager).getNotification(TodayStepService.NOTIFICATION_ID).bigContentView
        return views.apply(context, FrameLayout(context)).findViewById<TextView>(id)!!.text.toString()
    }

    @Test
    fun countsSensorStepsIntoTodaysTotalAcrossRestartsAndStartsANewDayAtZero() {
        val service = startService()
        // The first reading after start only sets the base: 5120 - 5000 = 120 steps.
        walk(5000f) // the sensor counts from boot: the first reading is only the base
        walk(5120f)
        assertEquals(120, service.steps())

        service.destroy()
        // The base and total survive a restart: the new service still reports 120, and 5150 adds
        // 30 more for 150.
        val restarted = startService()
        assertEquals(120, restarted.steps())
        walk(5150f)
        assertEquals(150, restarted.steps())
        // A reading below the last one is taken as a fresh count from zero: 150 + 40 = 190.
        walk(40f) // after a reboot the sensor starts again from zero
        assertEquals(190, restarted.steps())

        // A stored date from an earlier day resets today's total to 0. The next reading, 100,
        // becomes the new base, so 130 gives 30.
        getSp(Kue.kue).edit { putString("TodayStepDate", "2020-01-01") } // a day gone by
        assertEquals(0, restarted.steps())
        walk(100f)
        assertEquals(0, restarted.steps())
        walk(130f)
        assertEquals(30, restarted.steps())
    }

    @Test
    fun notificationShowsTheStepsAndTheNewcomerOrRegularButton() {
        startService()
        walk(1000f)
        // 2000 - 1000 = 1000 steps, shown as 0.60 km and 37.3 kcal.
        walk(2000f)
        assertEquals("1000", notificationText(R.id.stepNum_txt))
        assertEquals("0.60公里", notificationText(R.id.km_txt))
        assertEquals("37.3 千卡", notificationText(R.id.calories_txt))
        assertEquals("去领金币", notificationText(R.id.go_btn))

        // Once the flag is set, the button text changes only on the next update, which is driven
        // by a new reading.
        getSp(Kue.kue).edit { putBoolean("NEWCOMER", true) }
        walk(2001f)
        assertEquals("1001", notificationText(R.id.stepNum_txt))
        assertEquals("领5000金币", notificationText(R.id.go_btn))
    }
}
