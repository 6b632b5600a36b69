/*
 * Runs the three report DAO calls one at a time through a single-permit semaphore; each method
 * takes the permit, calls the lazily built DAO, then releases it in finally.
 */
package ad.helper

import java.util.concurrent.Semaphore
import kotlin.LazyThreadSafetyMode

class ReportDBProxy{
    /**
     * reportDaoInitializer runs on first use; SYNCHRONIZED mode lets concurrent first callers
     * create only one DAO.
     */
    private val reportDao: ReportDao by lazy(
        mode = LazyThreadSafetyMode.SYNCHRONIZED,
        reportDaoInitializer)
    val semaphoreTransaction = Semaphore(1)
    fun queryBigData(limit:Int):List<ReportTuple>{
        // An interrupt does not end the wait, so the DAO call always runs holding the permit.
        semaphoreTransaction.acquireUninterruptibly()       // 获取信号量
        try {
            return reportDao.queryBigData(limit)
        } finally {
            // Releasing in finally frees the permit even if the DAO throws; otherwise every later
            // call would block forever.
            semaphoreTransaction.release()
        }
    }
    fun removeBigData(limit:Int)
    {
        semaphoreTransaction.acquireUninterruptibly()       // 获取信号量
        try {
            reportDao.removeBigData(limit)
        } finally {
            semaphoreTransaction.release()
        }
    }
    fun saveBigData(data: BigReportData)
    {
        semaphoreTransaction.acquireUninterruptibly()       // 获取信号量
        try {
            reportDao.saveBigData(data)
        } finally {
            semaphoreTransaction.release()
        }
    }
}
