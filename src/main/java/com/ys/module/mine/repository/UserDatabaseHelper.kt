/*
 * Keeps one lazily created helper built from the application context, whose Room database named
 * user applies the 1 to 2 and 2 to 3 migrations.
 */
package com.ys.module.mine.repository

import android.content.Context
import androidx.room.Room
import com.zm.common.BaseApplication

//获取数据库实例
class UserDatabaseHelper(context: Context) {

    companion object {
        @Volatile
        private var INSTANCE: UserDatabaseHelper? = null

        fun getInstance(): UserDatabaseHelper {
            if (INSTANCE == null) {
                synchronized(UserDatabaseHelper::class) {
                    // The second null check inside the lock stops two threads that both passed the
                    // first check from building two databases.
                    if (INSTANCE == null) {
                        INSTANCE = UserDatabaseHelper(BaseApplication.app)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    val userDatabase = Room.databaseBuilder(context, UserDatabase::class.java, "user").addMigrations(
        UserRoomMigration.MIGRATION_1_2
    ).addMigrations(UserRoomMigration.MIGRATION_2_3).build()

}
