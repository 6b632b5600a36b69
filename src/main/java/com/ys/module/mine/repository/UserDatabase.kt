package com.ys.module.mine.repository

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import data.UserInfoEntity

/**
 * The accounts signed in on this device (table user_info); the one with online = 1 is the current
 * user. Version 3 is the schema that UserRoomMigration leads to.
 */
@Database(entities = [UserInfoEntity::class], version = 3, exportSchema = false)
abstract class UserDatabase : RoomDatabase() {
    abstract fun userInfoDao(): UserInfoDao
}

@Dao
interface UserInfoDao {
    /**
     * With several rows online only one is returned; with none, null.
     */
    @get:Query("SELECT * FROM user_info WHERE online = 1 LIMIT 1")
    val onlineUser: UserInfoEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: UserInfoEntity)

    @Query("DELETE FROM user_info")
    fun deleteAll()

    /**
     * uid is matched against the id column.
     */
    @Query("DELETE FROM user_info WHERE id = :uid")
    fun deleteByUid(uid: Int)

    /**
     * Afterwards onlineUser is null until a user is inserted with online = 1.
     */
    @Query("UPDATE user_info SET online = 0")
    fun setAllUserOffline()
}
