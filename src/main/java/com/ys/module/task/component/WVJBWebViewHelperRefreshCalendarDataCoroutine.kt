/*
 * Adds two calendar reminders in sequence through CalendarReminder, using the context held by
 * KueRouter.
 */
package com.ys.module.task.component

import com.zm.common.router.KueRouter
import helpers.CalendarReminder

internal suspend fun refreshCalendarDataCoroutine() {
    CalendarReminder.addReminder(KueRouter.context, "", 8)
    CalendarReminder.addReminder(KueRouter.context, "", 15)
}
