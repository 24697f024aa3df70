/*
 * Holds what a TaskFuture completes with: a sentinel for a null result, a wrapper for failures,
 * and the latch release.
 */
package futures

import support.TaskFuture
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** How a TaskFuture's value is set once and its waiters released (androidx.concurrent keeps this private). */
object FutureStates {
    @JvmField
    val NULL_VALUE = Any()

    /**
     * Finds TaskFuture's volatile field named value by reflection at initialisation; renaming or
     * retyping that field makes this throw.
     */
    @JvmField
    val UPDATER: AtomicReferenceFieldUpdater<TaskFuture, Any?> =
        AtomicReferenceFieldUpdater.newUpdater(TaskFuture::class.java, Any::class.java, "value")

    fun complete(future: TaskFuture) {
        future.done.countDown()
    }

    class Failure(val exception: Throwable)
}
