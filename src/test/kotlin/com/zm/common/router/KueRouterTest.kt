package com.zm.common.router

import com.ys.wfglds.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KueRouterTest {

    @Test
    fun typedParametersAreParsedByTheirSuffix() {
        // Suffixes choose the type: _int gives an Int and _str gives a decoded string. Any other
        // suffix keeps the raw string. A name without "_" is dropped, and so is a parameter
        // without "=".
        val map = KueRouter.getMapByUri("/module_task/page?count_int=3&title_str=a%20b%26c&plain_x=v&noUnderscore=1&bad_int")

        assertEquals(mapOf("count" to 3, "title" to "a b&c", "plain" to "v"), map)
        assertEquals(Int::class.javaObjectType, map["count"]!!::class.javaObjectType)
    }

    @Test
    fun jumpUriKeepsEverythingAfterTheFirstEqualsAsUrl() {
        // For url, everything after its first "=" is kept and decoded, including the later "&c=2"
        // and "&jumpyket6=2".
        val map = KueRouter.getMapByUri("/module_task/page?url=https%3A%2F%2Fh5.example%2Fa%3Fb%3D1&c=2&jumpyket6=2")

        assertEquals(mapOf("url" to "https://h5.example/a?b=1&c=2&jumpyket6=2"), map)
    }

    @Test
    fun aListParameterOfAnyListTypeReachesTheFragment() {
        // A Kotlin List, not only an ArrayList, must arrive as a string array list in the
        // arguments.
        val fragment = KueRouter.getFragment("/sport_zy/zy_setting", mapOf("names" to listOf("a", "b")))

        assertEquals(arrayListOf("a", "b"), fragment!!.requireArguments().getStringArrayList("names"))
    }

    @Test
    fun forwardToTheTopPageKeepsTheBackStack() {
        val manager = Robolectric.buildActivity(MainActivity::class.java).setup().get().supportFragmentManager
        listOf("/sport_zy/zy_setting", "/sport_zy/zy_about_new_us").forEach {
            // Reset before each push so the previous push's click time does not hold this one
            // back.
            KueRouter.mLastClickTime = 0
            KueRouter.push(it)
            manager.executePendingTransactions()
        }

        // Forwarding to the page already on top adds no new back stack entry.
        KueRouter.forward("/sport_zy/zy_about_new_us")
        manager.executePendingTransactions()

        assertEquals(listOf("/sport_zy/zy_setting", "/sport_zy/zy_about_new_us"),
            (0 until manager.backStackEntryCount).map { manager.getBackStackEntryAt(it).name })
    }
}
