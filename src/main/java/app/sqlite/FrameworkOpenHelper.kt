/*
 * Bundles the settings a framework open helper is built from, plus a holder for the single wrapped
 * database that OpenHelper reuses across callback events. Write-ahead logging can change after
 * construction; the other settings stay fixed.
 */
package app.sqlite

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * What a framework SQLite open helper is built from (sqlite-framework keeps its helper internal):
 * the context, the database name (null for an in-memory database), Room's callback and whether
 * write-ahead logging is on.
 */
class FrameworkOpenHelper(
    val context: Context,
    val name: String?,
    val callback: SupportSQLiteOpenHelper.Callback,
    var writeAheadLoggingEnabled: Boolean = false
)

/** The open database, once wrapped for Room. */
class DatabaseHolder {
    @JvmField
    var database: SupportSQLiteDatabase? = null
}
