/*
 * Defines the Room migrations for the user_info table. Version 1 to 2 rebuilds the table through a
 * temporary copy, adding member and online and making id an autoincrementing primary key. Version
 * 2 to 3 adds the deleted and isDelete columns only where they are absent. UserDatabaseHelper
 * registers both migrations in order.
 */
package com.ys.module.mine.repository

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class UserRoomMigration {
    companion object {
        /**
         * 向数据库中增加字段 member 和 online
         *//*创建临时表 user_info_backup
       将数据拷贝到 user_info_backup中
       删除旧表 user_info
       重新创建 user_info 并拷回 user_info_backup 中的数据

        * */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            // The backup table already has the new column layout, so the rows are reshaped in one
            // INSERT. The SELECT lists the old columns in that same order and writes 1 into member
            // and online for every existing user, so the defaults of 0 do not apply to them. The
            // final SELECT * copy is matched by position, so a column added to one CREATE must be
            // added to the other at the same place.
            override fun migrate(database: SupportSQLiteDatabase) {
                //创建 user_info_backup
                database.execSQL(
                    "CREATE TEMPORARY TABLE user_info_backup(" +
                            "'token' TEXT NOT NULL DEFAULT ''," +
                            "'user_name' TEXT NOT NULL DEFAULT ''," +
                            "'head_img' TEXT NOT NULL DEFAULT ''," +
                            "'id' INTEGER NOT NULL DEFAULT 0," +
                            "'need_bind_phone' INTEGER NOT NULL DEFAULT 0," +
                            "'member' INTEGER NOT NULL DEFAULT 0," +
                            "'online' INTEGER NOT NULL DEFAULT 0," +
                            "'errorCode' INTEGER DEFAULT 0," +
                            "'errorMessage' TEXT DEFAULT ''" +
                            ")"
                )
                //将数据拷贝到user_info_backup
                database.execSQL(
                    "INSERT INTO user_info_backup " +
                            "SELECT user_info.token,user_info.user_name,user_info.head_img,user_info.id,user_info.need_bind_phone,1,1," +
                            "user_info.errorCode," +
                            "user_info.errorMessage FROM user_info"
                )

                //删除旧表
                database.execSQL("DROP TABLE user_info")
                //创建新表 修改主键类型为自增长
                database.execSQL(
                    "CREATE TABLE user_info(" +
                            "'token' TEXT NOT NULL DEFAULT ''," +
                            "'user_name' TEXT NOT NULL DEFAULT ''," +
                            "'head_img' TEXT NOT NULL DEFAULT ''," +
                            "'id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                            "'need_bind_phone' INTEGER NOT NULL DEFAULT 0," +
                            "'member' INTEGER NOT NULL DEFAULT 0," +
                            "'online' INTEGER NOT NULL DEFAULT 0," +
                            "'errorCode' INTEGER DEFAULT 0," +
                            "'errorMessage' TEXT DEFAULT ''" +
                            ")"
                )
                //将旧表数据拷贝到新表
                database.execSQL("INSERT INTO user_info SELECT * FROM user_info_backup")
                //删除临时表
                database.execSQL("DROP TABLE user_info_backup")
            }
        }

        /*新增字段前先判断该字段是否已存在*/
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // LIMIT 0 returns no rows, but the cursor still exposes the column names, so -1
                // from getColumnIndex means the column is missing. A column that already exists is
                // skipped instead of being added again by ALTER.
                database.query("SELECT * FROM user_info LIMIT 0", null)?.use {
                    //deleted
                    if (it.getColumnIndex("deleted") == -1) {
                        // NOT NULL with a default lets SQLite fill existing rows with 0.
                        database.execSQL("ALTER TABLE user_info ADD COLUMN 'deleted' INTEGER NOT NULL DEFAULT 0")
                    }
                    //isDelete
                    if (it.getColumnIndex("isDelete") == -1) {
                        database.execSQL("ALTER TABLE user_info ADD COLUMN 'isDelete' INTEGER NOT NULL DEFAULT 0")
                    }
                }

            }
        }
    }
}
