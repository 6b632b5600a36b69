package com.zm.sport_zy.fragment

import com.zm.common.router.KueRouter

/** A page of the review shell, shown over the current one by navigation(). */
class ZyPage(private val path: String) {
    /**
     * The push happens on each call of navigation(), not when the ZyPage is made.
     */
    fun navigation() = KueRouter.push(path)
}

/** The step ranking; no screen in this build has its route, so it opens nothing. */
fun KueRouter.showRankFragment() = ZyPage("/sport_zy/zy_rank")

/** The daily check-in list. */
fun KueRouter.showClockFragment() = ZyPage("/sport_zy/zy_clock")
