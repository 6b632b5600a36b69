package com.ys.module.mine.repository

import android.database.Cursor
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import data.UserInfoEntity

/*
 * What Room's annotation processor would generate for UserDatabase and UserInfoDao; no processor
 * runs in this build, so it is written here. Room.databaseBuilder finds it by its name.
 */

@Suppress("ClassName")
class UserDatabase_Impl : UserDatabase() {
    private val userInfoDao by lazy { UserInfoDao_Impl(this) }

    override fun userInfoDao(): UserInfoDao = userInfoDao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // 3 must equal the version in @Database; the identity string "user_info-3" is stored on
        // creation and checked on every open.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(3) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // These columns must match the expected table in onValidateSchema and the column
                // lists in insert and read.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `user_info` (`token` TEXT NOT NULL, `user_name` TEXT NOT NULL, " +
                            "`head_img` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`need_bind_phone` INTEGER NOT NULL, `member` INTEGER NOT NULL, `online` INTEGER NOT NULL, " +
                            "`errorCode` INTEGER, `errorMessage` TEXT, `deleted` INTEGER NOT NULL, `isDelete` INTEGER NOT NULL)"
                )
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `user_info`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // pk is the column's position in the primary key, 0 when it is not part of it.
                fun column(name: String, type: String, notNull: Boolean, pk: Int = 0) =
                    name to TableInfo.Column(name, type, notNull, pk)
                // Only errorCode and errorMessage may be NULL; any difference from the table on
                // disk makes opening fail.
                val expected = TableInfo(
                    "user_info", mapOf(
                        column("token", "TEXT", true), column("user_name", "TEXT", true),
                        column("head_img", "TEXT", true), column("id", "INTEGER", true, 1),
                        column("need_bind_phone", "INTEGER", true), column("member", "INTEGER", true),
                        column("online", "INTEGER", true), column("errorCode", "INTEGER", false),
                        column("errorMessage", "TEXT", false), column("deleted", "INTEGER", true),
                        column("isDelete", "INTEGER", true)
                    ), emptySet(), emptySet()
                )
                val found = TableInfo.read(db, "user_info")
                return RoomOpenHelper.ValidationResult(
                    expected == found, "user_info(com.ys.module.mine.repository.UserInfoEntity).\n" +
                            " Expected:\n$expected\n Found:\n$found"
                )
            }
        }, "user_info-3")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, "user_info")

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `user_info`")
    }
}

@Suppress("ClassName")
class UserInfoDao_Impl(private val database: UserDatabase) : UserInfoDao {
    private val db: SupportSQLiteDatabase
        get() = database.openHelper.writableDatabase

    /**
     * The cursor is closed by use whether or not a row was found.
     */
    override val onlineUser: UserInfoEntity?
        get() = db.query("SELECT * FROM user_info WHERE online = 1 LIMIT 1").use { c ->
            if (c.moveToFirst()) read(c) else null
        }

    /**
     * nullif turns id 0 into NULL so a new id is assigned; an existing id makes REPLACE delete
     * that row and write this one in full.
     */
    override fun insert(user: UserInfoEntity) {
        // The argument order must follow the column list; booleans are stored as 1 and 0.
        db.execSQL(
            "INSERT OR REPLACE INTO `user_info` (`token`,`user_name`,`head_img`,`id`,`need_bind_phone`,`member`," +
                    "`online`,`errorCode`,`errorMessage`,`deleted`,`isDelete`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?)",
            arrayOf(
                user.token, user.user_name, user.head_img, user.id, if (user.need_bind_phone) 1 else 0,
                user.member, user.online, user.errorCode, user.errorMessage, user.deleted, if (user.delete) 1 else 0
            )
        )
    }

    override fun deleteAll() = db.execSQL("DELETE FROM user_info")

    override fun deleteByUid(uid: Int) = db.execSQL("DELETE FROM user_info WHERE id = ?", arrayOf(uid))

    override fun setAllUserOffline() = db.execSQL("UPDATE user_info SET online = 0")

    /**
     * Columns are found by name, so the order of SELECT * does not matter; a missing column
     * throws.
     */
    private fun read(c: Cursor): UserInfoEntity {
        fun int(name: String) = c.getInt(c.getColumnIndexOrThrow(name))
        fun string(name: String) = c.getString(c.getColumnIndexOrThrow(name))
        return UserInfoEntity(string("token"), string("user_name"), string("head_img")).apply {
            id = int("id")
            need_bind_phone = int("need_bind_phone") != 0
            member = int("member")
            online = int("online")
            // Checked with isNull because getInt would read NULL as 0.
            errorCode = c.getColumnIndexOrThrow("errorCode").let { if (c.isNull(it)) null else c.getInt(it) }
            errorMessage = string("errorMessage")
            deleted = int("deleted")
            // The property delete is stored in the column isDelete.
            delete = int("isDelete") != 0
        }
    }
}
