package com.ys.wfglds.repository

import apiserver.TestApi
import apiserver.await
import apiserver.eventually
import com.zm.common.Kue
import configs.getErrorCode
import configs.http
import configs.sp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainRepositoryTest {
    private val server = TestApi.server

    @Test
    fun navTabsComeFromTheServerAndAreCached() {
        // The server list is shared by every test, so the added fourth tab is removed in finally.
        server.navTabs.add(mapOf("path" to "/module_lottery/index", "name" to "抽奖"))
        try {
            val tabs = MainRepository.getNavTabs()!!

            assertEquals(listOf("首页", "资讯", "任务", "抽奖"), tabs.map { it.name })
            // A successful answer is cached under SP_NAV_CONFIG.
            assertTrue(Kue.kue.sp.getString("SP_NAV_CONFIG", "")!!.contains("/module_lottery/index"))
        } finally {
            server.navTabs.removeAt(3)
        }
    }

    @Test
    fun fewerThanThreeTabsFallBackToTheCacheThenToTheBundledConfig() {
        val saved = server.navTabs.toList()
        // This leaves two tabs; with fewer than three the server answer is not used.
        server.navTabs.removeAt(2)
        try {
            // Nothing is cached yet, so the bundled config gives the three default paths.
            assertEquals(listOf("/module_walk/index", "/module_news/index", "/module_task/index"),
                MainRepository.getNavTabs()!!.map { it.path })

            Kue.kue.sp.edit().putString("SP_NAV_CONFIG",
                """{"data":[{"path":"/a","name":"A"},{"path":"/b","name":"B"},{"path":"/c","name":"C"}]}""").commit()
            // A cached config is used before the bundled one.
            assertEquals(listOf("A", "B", "C"), MainRepository.getNavTabs()!!.map { it.name })
        } finally {
            server.navTabs.clear()
            server.navTabs.addAll(saved)
        }
    }

    @Test
    fun reviewStateIsTheServers() {
        // The state is restored to 3 afterwards, since other tests start from that shared value.
        server.reviewState = 2
        assertEquals(2, MainRepository.getReviewState()!!.state)
        server.reviewState = 3
    }

    @Test
    fun initStepSeedsTheStepCounters() {
        server.steps = 4321
        MainRepository.initStep()
        // The counters are written asynchronously, so the test waits until StepSum exists.
        eventually { Kue.kue.sp.contains("StepSum") }
        assertEquals(4321L, Kue.kue.sp.getLong("InitStep", -1))
        // Both the starting value and the running sum are seeded with the server's steps.
        assertEquals(4321L, Kue.kue.sp.getLong("StepSum", -1))
    }

    @Test
    fun tokenRefreshReachesTheServer() {
        val before = server.token
        // await() blocks until the call's result arrives.
        assertEquals(true, MainRepository.getToken().await())
        assertTrue(server.token != before)
    }

    @Test
    fun asyncTimeAndCompetitorsAreRead() {
        server.competitors["com.other.app"] = 1
        assertNotNull(MainRepository.getAsyTime())
        assertEquals(1, MainRepository.postCompetitor()!!["com.other.app"])
    }

    @Test
    fun pushSwitchFollowsTheServer() {
        server.pushSwitchOn = false
        assertEquals(false, MainRepository.getJGSwitch().await())
        server.pushSwitchOn = true
        assertEquals(true, MainRepository.getJGSwitch().await())
    }

    @Test
    fun storedPushIdsAreUploaded() {
        Kue.kue.sp.edit().putString("GETUI_CID", "g-1").putString("XM_CID", "x-1").commit()
        MainRepository.uploadCID()
        eventually { server.pushIds.size == 2 }
        assertEquals(mapOf("getui_cid" to "g-1", "xm_cid" to "x-1"), server.pushIds)
    }

    @Test
    fun shareSwitchIsRead() {
        assertEquals(0, MainRepository.newShareCode().await()!!.errorCode)
    }

    @Test
    fun anInvitationCodeIsTakenOnceAndOnlyWhenItExists() {
        server.inviteCodes += "ABC123"
        server.invitedBy = null

        // An unknown code gives 2, the first use of a real code gives 0, and a second use gives 1.
        assertEquals(2, MainRepository.postRewardWXInvitation(JSONObject().put("invitationCode", "NOPE"))!!.errorCode)
        assertEquals(0, MainRepository.postRewardWXInvitation(JSONObject().put("invitationCode", "ABC123"))!!.errorCode)
        assertEquals(1, MainRepository.postRewardWXInvitation(JSONObject().put("invitationCode", "ABC123"))!!.errorCode)
        // An empty code gives null instead of an error code.
        assertNull(MainRepository.postRewardWXInvitation(JSONObject().put("invitationCode", "")))
    }

    @Test
    fun failedRequestsGoToCatchAndReturnNull() {
        var failure: Throwable? = null
        val response = Kue.kue.http.post {
            url = "/no/such/endpoint"
            // synch makes post() return the response directly. A failure goes to catch, and the
            // call returns null.
            synch = true
            catch { failure = it }
        }
        assertNull(response)
        assertNotNull(failure)
        assertNull(response?.getErrorCode())
    }
}
