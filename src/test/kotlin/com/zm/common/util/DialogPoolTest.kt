package com.zm.common.util

import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogPoolTest {

    @Test
    fun showsOneAtATimeHighestPriorityFirstAndOnlyAfterStart() {
        val fm = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val pool = DialogPool()
        val low = DialogFragment()
        val high = DialogFragment()
        val middle = DialogFragment()
        val late = DialogFragment()
        pool.put(DialogPool.PriorityDialog(low, "low", fm, 1))
        pool.put(DialogPool.PriorityDialog(high, "high", fm, 3))
        // No priority is given here. The final order shows it ranks below 1, so this one shows
        // last.
        pool.put(DialogPool.PriorityDialog(middle, "middle", fm))
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing shows before start(), even after the looper runs.
        assertEquals(emptyList<String>(), shown(fm))

        pool.start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("high"), shown(fm))

        // A popup put while another shows waits, even with a higher priority.
        pool.put(DialogPool.PriorityDialog(late, "late", fm, 5))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("high"), shown(fm))

        val order = mutableListOf<String>()
        repeat(3) {
            // Exactly one dialog shows at any time; dismissing it lets the next highest priority
            // waiting one show.
            val current = fm.fragments.filterIsInstance<DialogFragment>().single()
            current.dismiss()
            shadowOf(Looper.getMainLooper()).idle()
            order += shown(fm)
        }
        assertEquals(listOf("late", "low", "middle"), order)
    }

    private fun shown(fm: androidx.fragment.app.FragmentManager) =
        fm.fragments.filterIsInstance<DialogFragment>().map { it.tag!! }
}
