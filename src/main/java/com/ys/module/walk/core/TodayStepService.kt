package com.ys.module.walk.core

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.IBinder
import androidx.core.content.edit
import com.ys.module.walk.R
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import configs.getSp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Counts today's steps from the step-counter sensor and serves them through ISportStepInterface.
 * The sensor counts from boot; the service keeps today's total and the last sensor reading in the
 * app's preferences, so the count survives a restart of the service, and a new day starts at zero.
 * While it runs it keeps the ongoing step notification up to date.
 */
class TodayStepService : Service(), SensorEventListener {

    private lateinit var notificationApi: NotificationApiCompat
    private var sensorManager: SensorManager? = null

    private val binder = object : ISportStepInterface.Stub() {
        override fun getCurrentTimeSportStep(): Int = todayStep().toInt()
    }

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = NotificationApiCompat.Builder(this, manager, CHANNEL_ID, "计步", R.drawable.xiaomi_noti)
                .setContentTitle(title(todayStep()))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getBroadcast(this, 0,
                        Intent().setClassName(this, "com.ys.module.walk.component.MyReceiver"),
                        PendingIntent.FLAG_UPDATE_CURRENT))
        builder.initRemoteViews()
        notificationApi = builder.builder()
        notificationApi.startForeground(this, NOTIFICATION_ID)
        updateNotification(todayStep())

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        val counter = sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        if (counter == null) {
            LogUtils.tag("stepLog").e("no step counter sensor")
        } else {
            sensorManager?.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        sensorManager?.unregisterListener(this)
        super.onDestroy()
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type != Sensor.TYPE_STEP_COUNTER) return
        val reading = event.values[0].toLong()
        val sp = getSp(Kue.kue)
        val lastReading = sp.getLong(SP_SENSOR, -1)
        var step = todayStep()
        // The sensor counts from boot: after a reboot the reading is below the last one, and all
        // of it is new. The first reading of a day (or ever) is only the base.
        if (lastReading >= 0 && sp.getString(SP_DATE, null) == today()) {
            step += if (reading >= lastReading) reading - lastReading else reading
        }
        sp.edit {
            putLong(SP_STEP, step)
            putLong(SP_SENSOR, reading)
            putString(SP_DATE, today())
        }
        updateNotification(step)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /** Today's steps: the saved count when it was saved today, else 0. */
    private fun todayStep(): Long {
        val sp = getSp(Kue.kue)
        return if (sp.getString(SP_DATE, null) == today()) sp.getLong(SP_STEP, 0) else 0
    }

    private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    private fun title(step: Long) = "今日已走${step}步"

    private fun updateNotification(step: Long) {
        NotificationApiCompat.newcomer = getSp(Kue.kue).getBoolean("NEWCOMER", false)
        notificationApi.updateNotification(NOTIFICATION_ID, title(step), "",
                step.toString(), SportStepJsonUtils.getDistanceByStep(step), SportStepJsonUtils.getCalorieByStep(step))
    }

    companion object {
        const val CHANNEL_ID = "stepChannelId"
        const val NOTIFICATION_ID = 1000
        private const val SP_STEP = "TodayStep"
        private const val SP_SENSOR = "TodayStepSensor"
        private const val SP_DATE = "TodayStepDate"
    }
}
