package ad.helper

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/*
 * What Room's annotation processor would generate for ReportDatabase and ReportDao; no processor
 * runs in this build, so it is written here. Room.databaseBuilder finds it by its name.
 */

@Suppress("ClassName")
class ReportDatabase_Impl : ReportDatabase() {
    /**
     * Built on first use, so each database holds one dao.
     */
    private val reportDao by lazy { ReportDao_Impl(this) }

    override fun reportDao(): ReportDao = reportDao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The 1 must equal the version in @Database; the identity string passed below is stored
        // when the file is created and checked on each open.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Must stay identical to the table expected in onValidateSchema, or validation
                // fails on open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `big_report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT NOT NULL)")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `big_report`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Hands the open database to RoomDatabase and starts the invalidation tracker for
                // big_report.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // The 1 on id is its position in the primary key; 0 means the column is not part
                // of it.
                val expected = TableInfo(
                    "big_report", mapOf(
                        "id" to TableInfo.Column("id", "INTEGER", true, 1),
                        "content" to TableInfo.Column("content", "TEXT", true, 0)
                    ), emptySet(), emptySet()
                )
                val found = TableInfo.read(db, "big_report")
                // A mismatch makes Room refuse to open the database, with this text in the error.
                return RoomOpenHelper.ValidationResult(expected == found, "big_report.\n Expected:\n$expected\n Found:\n$found")
            }
        }, "big_report-1")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, "big_report")

    /**
     * Deleting rows keeps the AUTOINCREMENT counter, so new ids continue after the largest ever
     * used.
     */
    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `big_report`")
    }
}

@Suppress("ClassName")
class ReportDao_Impl(private val database: ReportDatabase) : ReportDao {
    private val db: SupportSQLiteDatabase
        get() = database.openHelper.writableDatabase

    /**
     * SQLite reads a negative LIMIT as no bound, so -1 returns every row; 0 returns none.
     */
    override fun queryBigData(limit: Int): List<ReportTuple> =
        db.query("SELECT id, content FROM big_report ORDER BY id LIMIT ?", arrayOf(limit)).use { c ->
            generateSequence { if (c.moveToNext()) ReportTuple(c.getLong(0), c.getString(1)) else null }.toList()
        }

    /**
     * Deletes the same rows queryBigData(limit) returns, if nothing was removed in between.
     */
    override fun removeBigData(limit: Int) =
        db.execSQL("DELETE FROM big_report WHERE id IN (SELECT id FROM big_report ORDER BY id LIMIT ?)", arrayOf(limit))

    /**
     * nullif maps id 0 to NULL so SQLite assigns the id; any other id is kept, and a duplicate
     * throws.
     */
    override fun saveBigData(data: BigReportData) =
        db.execSQL("INSERT INTO big_report (id, content) VALUES (nullif(?, 0), ?)", arrayOf(data.id, data.content))
}
