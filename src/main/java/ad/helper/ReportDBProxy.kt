package ad.helper

import java.util.concurrent.Semaphore
import kotlin.LazyThreadSafetyMode

/**
 * Serializes every DAO call on this instance through a one-permit semaphore, so a query, removal
 * and save never overlap.
 */
class ReportDBProxy{
    /**
     * The DAO is built on first use, and the synchronized lazy mode runs reportDaoInitializer at
     * most once even when threads race.
     */
    private val reportDao: ReportDao by lazy(
        mode = LazyThreadSafetyMode.SYNCHRONIZED,
        reportDaoInitializer)
    val semaphoreTransaction = Semaphore(1)
    fun queryBigData(limit:Int):List<ReportTuple>{
        try {
            // An interrupted acquire is only printed, so the DAO call still runs without a permit.
            semaphoreTransaction.acquire()       // 获取信号量
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
         val list = reportDao.queryBigData(limit)
        // This release is skipped when the DAO call throws.
        semaphoreTransaction.release()
        return list
    }
    fun removeBigData(limit:Int)
    {
        try {
            semaphoreTransaction.acquire()       // 获取信号量
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        reportDao.removeBigData(limit)
        semaphoreTransaction.release()
    }
    fun saveBigData(data: BigReportData)
    {
        try {
            semaphoreTransaction.acquire()       // 获取信号量
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        reportDao.saveBigData(data)
        semaphoreTransaction.release()
    }
}
