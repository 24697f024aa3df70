/*
 * Runs a store's migrations in two passes inside a suspend block started on the caller's
 * completion. The first pass threads the value through each migration whose shouldMigrate accepts
 * it; the second pass calls cleanUp on every migration, even after some have failed.
 */
package app.support

import androidx.datastore.core.DataMigration
import app.coroutines.BaseContinuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Runs a store's migrations (the library's DataMigrationInitializer is internal) through the
 * public DataMigration API; kind tells which use an instance serves.
 */
class StoreSupport(val kind: Int) {
    companion object {
        /**
         * Migrates value with each migration that asks to, then cleans up every migration; the
         * first clean-up failure is thrown after all have run, later ones added to it. The result
         * is returned, or, once a suspended run finishes, handed to the frame's completion.
         */
        @JvmStatic
        fun iterateAll(migrations: List<DataMigration<Any?>>?, value: Any?, frame: BaseContinuation): Any? =
            suspend {
                var data = value
                // Migrations run in list order, and each one sees the previous result. A null list
                // leaves the value unchanged, and a throwing migration ends the block before any
                // clean-up runs.
                migrations?.forEach { if (it.shouldMigrate(data)) data = it.migrate(data) }
                var failure: Throwable? = null
                migrations?.forEach {
                    try {
                        it.cleanUp()
                    } catch (e: Throwable) {
                        failure?.addSuppressed(e) ?: run { failure = e }
                    }
                }
                failure?.let { throw it }
                // This line is reached only when every clean-up has succeeded; the migrated value
                // becomes the block's result.
                data
            }.startCoroutineUninterceptedOrReturn(frame.completion!!)
    }
}
