package com.ys.wfglds.component

import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.TextView
import apiserver.TestApi
import apiserver.eventually
import apiserver.game
import com.ys.wfglds.MainActivity
import com.ys.wfglds.R
import com.zm.common.Kue
import configs.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.LunarConverter
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WidgetProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow stands in for the launcher's widget host.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    /** Places a widget as the launcher does: the provider is enabled and updated. */
    private fun placeWidget(): View =
        widgets.getViewFor(widgets.createWidget(WidgetProvider::class.java, R.layout.app_widget_layout))

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun anUpdateShowsTodaysStepsKmAndLunarDate() {
        // commit() rather than apply(), so the value is written before the widget reads it.
        Kue.kue.sp.edit().putLong("StepSum", 5000L).commit()

        val widget = placeWidget()

        val today = Calendar.getInstance()
        val lunar = LunarConverter.convert(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
        assertEquals("5000", widget.text(R.id.tv_setup))
        // 5000 steps show as 3.00 km, the same 0.6 m a step as the notification's 1000 -> 0.60.
        assertEquals("3.00公里", widget.text(R.id.tv_qu_ling_reliang))
        assertEquals("农历 ${lunar.lunarMonthStr}${lunar.lunarDayStr}", widget.text(R.id.widget_today))
        // No weather is stored in this test, so the temperature shows N/A.
        assertEquals("N/A", widget.text(R.id.temperature))
    }

    @Test
    fun aTapOnTheActivityOpensItsUrlAndMovesToTheNextOne() {
        Kue.kue.sp.edit()
            .putString("__calendar__", """{"yellow_calendar":{"should":"出行","avoid":"动土"},"icon_conf":[""" +
                """{"text":"签到","button_text":"去签到","target_url":"/module_task/index"},""" +
                """{"text":"抽奖","button_text":"去抽奖","target_url":"/module_lottery/index"}]}""")
            .putInt("__calendar_index__", 0).commit()
        val widget = placeWidget()
        assertEquals("签到", widget.text(R.id.widget_activity_tips))
        assertEquals("出行", widget.text(R.id.widget_good_day))

        widget.findViewById<View>(R.id.widget_activity_layout)!!.performClick()
        // The click handler updates the index off the main thread, so the test waits for it.
        eventually { Kue.kue.sp.getInt("__calendar_index__", 0) == 1 }

        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("/module_task/index", started.getStringExtra("push"))
        assertEquals(1, Kue.kue.sp.getInt("__calendar_index__", 0))

        widget.findViewById<View>(R.id.widget_activity_layout)!!.performClick()
        // With two entries the index wraps from 1 back to 0, and this click opens the second
        // entry's URL.
        eventually { Kue.kue.sp.getInt("__calendar_index__", 0) == 0 }
        assertEquals("/module_lottery/index", shadowOf(app).nextStartedActivity.getStringExtra("push"))
    }

    @Test
    fun emptyStoredWeatherListsShowNA() {
        // Empty lists must give N/A just like missing ones.
        Kue.kue.sp.edit().putString("weather_hour_24", "[]").putString("weather_day_15", "[]").commit()

        val widget = placeWidget()

        assertEquals("N/A", widget.text(R.id.temperature))
        assertEquals("N/A", widget.text(R.id.temperature_2))
    }

    @Test
    fun enablingTheWidgetFinishesTask43() {
        val finished = TestApi.server.game.finishedTasks
        // The task is removed first, so only this placement can add it back.
        finished.remove(43)

        placeWidget()

        eventually { 43 in finished }
        assertTrue(43 in finished)
    }
}
