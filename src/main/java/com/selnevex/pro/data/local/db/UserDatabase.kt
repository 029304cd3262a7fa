/*
 * Room database file "user" at schema version 2 with tables order and block_user, built once on
 * the first getInstance call and then shared.
 */
package com.selnevex.pro.data.local.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.selnevex.pro.app.AppGlobals

@Database(entities = [Order::class, BlockUser::class], version = 2, exportSchema = false)
abstract class UserDatabase : RoomDatabase() {

    abstract fun createOrderDao(): OrderDao

    abstract fun createBlockUserDao(): BlockUserDao

    companion object {
        /**
         * Kotlin lazy is synchronized by default, so concurrent first callers still get one
         * database.
         */
        private val lazyInstance by lazy { createDatabase() }

        @JvmStatic
        @JvmName("getInstance")
        fun getInstance(): UserDatabase{
            return lazyInstance
        }


        private fun createDatabase(): UserDatabase {
            // Opening a version-1 file needs this step, because with no migration and no
            // destructive fallback Room would throw. It creates block_user with exactly the
            // columns that BlockUser maps, which Room checks after migrating.
            val MIGRATION_1_2: Migration = object : Migration(1, 2) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    val CREATE_BLOCKS: String =
                        "CREATE TABLE IF NOT EXISTS `block_user` (`user_id` TEXT NOT NULL PRIMARY KEY, `reported` INTEGER NOT NULL)"
                    database.execSQL(CREATE_BLOCKS)
                }
            }

            return Room.databaseBuilder(AppGlobals.getContext(), UserDatabase::class.java, "user")
                .addMigrations(MIGRATION_1_2)
                .build()
        }
    }
}
