/*
 * Chains onto the thread's earlier handler: the trace is written first, then the earlier handler
 * runs, if there is one.
 */
package helpers

import app.tasks.TaskRunner

/** Logs an uncaught exception's stack trace, then hands it to the handler that was there before. */
class UncaughtHandler(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        TaskRunner(3, throwable).run()
        previous?.uncaughtException(thread, throwable)
    }
}
