package com.zm.sport_zy

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.eventually
import com.ys.wfglds.MainActivity
import com.zm.common.router.KueRouter
import com.zm.sport_zy.fragment.ZyClockFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZyClockFragmentTest {

    /**
     * Each call builds a new MainActivity and opens the clock page, so a second call stands in for
     * a restart that only keeps what was stored.
     */
    private fun openClockList(): RecyclerView {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clears the router's repeat guard so this push is not taken for a second tap right after
        // an earlier one.
        KueRouter.mLastClickTime = 0
        KueRouter.push("/sport_zy/zy_clock")
        eventually { KueRouter.getCurrentFragment() is ZyClockFragment }
        val list = activity.findViewById<RecyclerView>(R.id.hw_clock_list)!!
        // Rows are read by adapter position, so wait until seven children are laid out before
        // looking up any view holder.
        eventually { list.childCount == 7 }
        return list
    }

    private fun RecyclerView.rowText(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun aCheckInIsStoredAndSurvivesARestart() {
        val list = openClockList()
        assertEquals("吃水果", list.rowText(2, R.id.hw_clock_item_distance))
        assertEquals("已打卡0天", list.rowText(2, R.id.hw_clock_item_time))

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The holder can be rebound while the count updates, so it is looked up again on each
        // poll, and a missing holder counts as not yet.
        eventually { list.findViewHolderForAdapterPosition(2)?.let { list.rowText(2, R.id.hw_clock_item_time) } == "已打卡1天" }

        // A second tap the same day counts nothing.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        val restarted = openClockList()
        assertEquals("已打卡1天", restarted.rowText(2, R.id.hw_clock_item_time))
        // Row 3 still reads zero, so the tap counted only for its own row.
        assertEquals("已打卡0天", restarted.rowText(3, R.id.hw_clock_item_time))
    }
}
