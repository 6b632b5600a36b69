package ad.helper

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zm.common.BaseApplication

/** One report waiting to be sent; [content] is the report as sent. */
@Entity(tableName = "big_report")
class BigReportData(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var content: String = ""
)

/** A queued report as read back, oldest first. */
class ReportTuple(val id: Long, val content: String)

/**
 * Both queries walk rows by ascending id and ids only grow, so reading and then removing with the
 * same limit drops exactly the rows that were read.
 */
@Dao
interface ReportDao {
    @Query("SELECT id, content FROM big_report ORDER BY id LIMIT :limit")
    fun queryBigData(limit: Int): List<ReportTuple>

    @Query("DELETE FROM big_report WHERE id IN (SELECT id FROM big_report ORDER BY id LIMIT :limit)")
    fun removeBigData(limit: Int)

    /**
     * An id of 0 lets the database assign the next id.
     */
    @Insert
    fun saveBigData(data: BigReportData)
}

/** The queue of reports not yet sent, kept in the database "big_report". */
@Database(entities = [BigReportData::class], version = 1, exportSchema = false)
abstract class ReportDatabase : RoomDatabase() {
    abstract fun reportDao(): ReportDao
}

/**
 * Each call builds a new database on the file "big_report"; BaseApplication.app must already be
 * set.
 */
internal val reportDaoInitializer: () -> ReportDao = {
    Room.databaseBuilder(BaseApplication.app, ReportDatabase::class.java, "big_report").build().reportDao()
}
