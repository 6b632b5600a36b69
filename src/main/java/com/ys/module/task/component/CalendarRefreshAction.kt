/*
 * Repeats the two calendar reminder calls, with 8 then 15, inside the caller's coroutine.
 */
package com.ys.module.task.component

import com.zm.common.router.KueRouter
import helpers.CalendarReminder

object CalendarRefreshAction {
    suspend fun refresh() {
        CalendarReminder.instance.remind(KueRouter.context, "", 8)
        CalendarReminder.instance.remind(KueRouter.context, "", 15)
    }
}
