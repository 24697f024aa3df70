/*
 * Forwards a failure to its TaskFuture and returns true only when this call completed it first.
 */
package helpers

import support.TaskFuture

/** Completes a TaskFuture from outside (androidx.concurrent's Completer keeps its future private). */
class Completer(@JvmField val future: TaskFuture) {
    fun setException(throwable: Throwable): Boolean = future.setException(throwable)
}
