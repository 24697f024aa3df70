/*
 * Provides one process-wide Room database for messages, remote keys and notified records, built on
 * the first request and shared after that. Upgrades run the listed hand-written migrations where
 * they form a chain. A version change that no chain of migrations covers makes Room drop and
 * recreate the tables, so stored rows are lost.
 */
package cc.quarovo.vpager.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * for message storage
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
    abstract fun remoteKeyDao(): RemoteKeyDao
    abstract fun notifiedDao(): NotifiedDao

    companion object {
        @Volatile private var instance: AppDatabase? = null

        /**
         * Double-checked locking: once the database is built, the first read returns it without
         * locking. The second read inside the lock stops two threads that both saw null from each
         * building a database.
         */
        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(AppDatabase::class.java) {
                instance ?: run {
                    val name = "vpager_message"
                    val builder = Room.databaseBuilder(
                        context,
                        AppDatabase::class.java, name
                        )
                        .addMigrations(MIGRATION_3_4, MIGRATION_5_6, MIGRATION_6_7)
                        // Versions below 5 have no path to 7: their tables are rebuilt empty.
                        .fallbackToDestructiveMigration()

                    builder.build().also { instance = it }
                }
            }
        }

        /**
         * Changes no schema, only empties message and remote_keys, so no rows stored under version
         * 3 survive into version 4.
         */
        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DELETE FROM message")
                database.execSQL("DELETE FROM remote_keys")
            }
        }

        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // DEFAULT '' lets a NOT NULL column be added to a table that already holds rows,
                // because each existing row receives the default.
                database.execSQL("ALTER TABLE message ADD COLUMN formatMessageTime TEXT DEFAULT '' NOT NULL")
            }
        }

        private val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The name, TEXT type and NOT NULL here must match what onValidateSchema expects
                // for message, or opening fails after the upgrade.
                database.execSQL("ALTER TABLE message ADD COLUMN formatMessageTime24Hour TEXT DEFAULT '' NOT NULL")
            }
        }
    }

    class MyAutoMigration {
        fun onPostMigrate(db: SupportSQLiteDatabase) {
        }
    }
}
