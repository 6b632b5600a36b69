package ad.helper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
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

    @Test
    fun anInterruptedCallerStillSavesUnderTheOnePermit() {
        val proxy = ReportDBProxy()
        Thread.currentThread().interrupt()
        try {
            proxy.saveBigData(BigReportData(content = "report 1"))
        } finally {
            Thread.interrupted()
        }
        assertEquals(1, proxy.semaphoreTransaction.availablePermits())
        assertEquals(listOf("report 1"), proxy.queryBigData(10).map { it.content })
    }

    @Test
    fun aFailedSaveGivesThePermitBack() {
        val proxy = ReportDBProxy()
        proxy.saveBigData(BigReportData(id = 7, content = "report 7"))
        // The same id again breaks the primary key.
        assertThrows(Exception::class.java) { proxy.saveBigData(BigReportData(id = 7, content = "again")) }
        assertEquals(1, proxy.semaphoreTransaction.availablePermits())
        assertEquals(listOf("report 7"), proxy.queryBigData(10).map { it.content })
    }
}
