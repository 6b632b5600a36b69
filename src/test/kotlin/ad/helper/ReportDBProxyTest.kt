package ad.helper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportDBProxyTest {
    @Test
    fun reportsAreSavedListedOldestFirstAndRemoved() {
        val proxy = ReportDBProxy()
        (1..3).forEach { proxy.saveBigData(BigReportData(content = "report $it")) }

        assertEquals(listOf("report 1", "report 2"), proxy.queryBigData(2).map { it.content })
        proxy.removeBigData(2)
        assertEquals(listOf("report 3"), proxy.queryBigData(10).map { it.content })
    }
}
