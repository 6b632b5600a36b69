package utils

import org.junit.Assert.assertEquals
import org.junit.Test

class LunarConverterTest {
    /**
     * Joins month and day names; a leap month carries its 闰 prefix in lunarMonthStr, as the 2023
     * and 2025 cases show.
     */
    private fun lunar(y: Int, m: Int, d: Int) = LunarConverter.solarToLunar(y, m, d).let { it.lunarMonthStr + it.lunarDayStr }

    @Test
    fun newYearsDaysMonthEndsAndLeapMonths() {
        assertEquals("正月初一", lunar(2024, 2, 10))
        assertEquals("腊月三十", lunar(2024, 2, 9))
        assertEquals("正月初一", lunar(2026, 2, 17))
        assertEquals("闰二月初一", lunar(2023, 3, 22))
        assertEquals("三月初一", lunar(2023, 4, 20))
        assertEquals("闰六月初一", lunar(2025, 7, 25))
        assertEquals("八月十五", lunar(2024, 9, 17))
        assertEquals("五月廿一", lunar(2000, 6, 22))
    }
}
