package com.zm.sport_zy.fragment

import com.zm.sport_zy.bean.AppPowerItem

/** Highest battery use first. */
class SoftwareSortComparator : Comparator<AppPowerItem> {
    /**
     * Same order as HardwareSortComparator: descending power, NaN first.
     */
    override fun compare(a: AppPowerItem, b: AppPowerItem): Int = b.power.compareTo(a.power)
}
