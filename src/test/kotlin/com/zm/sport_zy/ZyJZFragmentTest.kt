package com.zm.sport_zy

import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import apiserver.TestApi
import apiserver.await
import apiserver.eventually
import apiserver.sportZyRanking
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.wfglds.MainActivity
import com.zm.sport_zy.fragment.ZyJZFragment
import com.zm.sport_zy.modle.HwRunViewModel
import configs.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZyJZFragmentTest {

    @After
    fun reviewOff() {
        TestApi.server.reviewState = 3
        Constants.DYNAMIC_REVIEW_STATE = false
    }

    @Test
    fun aStepRecordReachesTheServerAndTheRankingShowsItsTopThree() {
        // With this device's 1000 steps it ranks third, behind 9000 and 5000 and ahead of 100.
        TestApi.server.sportZyRanking.putAll(mapOf("甲" to 9000, "乙" to 5000, "丙" to 100))
        TestApi.server.reviewState = 1
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        eventually { activity.findViewById<BottomNavigationView>(R.id.zy_navigation) != null }
        activity.findViewById<BottomNavigationView>(R.id.zy_navigation)!!.selectedItemId = 1
        eventually { activity.findViewById<ViewPager>(R.id.zy_pager)!!.currentItem == 1 }
        // Taken from the activity, so the test and the page share one view model.
        val viewModel = ViewModelProviders.of(activity).get(HwRunViewModel::class.java)
        fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

        // 1000 steps walked: 0.60 km, 370 s.
        viewModel.saveStep(1000)
        // The device's rank; the same 3 is shown later next to its own entry.
        assertEquals(3, viewModel.rankingLiveData.await())
        viewModel.loadRecordList()
        eventually { text(R.id.hw_jz_record_total_count) == "1" }
        // Shown with two decimals and no unit.
        assertEquals("0.60", text(R.id.hw_jz_record_total_distance))
        // 370 s is 6 min 10 s, shown as H:MM:SS.
        assertEquals("0:06:10", text(R.id.hw_jz_record_total_time))
        assertEquals("1000", text(R.id.hw_jz_record_total_steps))

        viewModel.loadRankList()
        // Waits until the device's own entry, labelled 我, is shown.
        eventually { text(R.id.hw_jz_rank_text_name0) == "我" }
        // First place in the middle, second on the right, third on the left.
        assertEquals("甲", text(R.id.hw_jz_rank_text_name1))
        assertEquals("9000", text(R.id.hw_jz_rank_text_name1_rank))
        assertEquals("乙", text(R.id.hw_jz_rank_text_name2))
        assertEquals("3", text(R.id.hw_jz_rank_text_num0))
        assertEquals("1000", text(R.id.hw_jz_rank_text_name0_rank))
    }

    @Test
    fun aVisibilityHintBeforeThePageHasItsViewIsTaken() {
        // Never attached, so it has no view; the hint must still be kept.
        val page = ZyJZFragment.newInstance()

        page.userVisibleHint = true

        assertEquals(true, page.userVisibleHint)
    }
}
