/*
 * Implements a one-shot future: setException swaps the empty value for a Failure through
 * FutureStates.UPDATER and, only when that swap succeeds, counts down the latch that get waits on.
 * ThreadConfig only carries a pool thread's priority and StrictMode policy.
 */
package support

import android.os.StrictMode
import java.util.concurrent.CountDownLatch

/**
 * A future completed once through FutureStates.UPDATER (androidx.concurrent's future keeps its
 * value field private): [value] holds the result, FutureStates.NULL_VALUE for null, or a Failure.
 */
class TaskFuture {
    @Volatile
    @JvmField
    var value: Any? = null

    internal val done = CountDownLatch(1)

    /**
     * A second call finds value already set, returns false and leaves the first failure in place,
     * so get still throws with the first cause.
     */
    fun setException(throwable: Throwable): Boolean {
        val set = futures.FutureStates.UPDATER.compareAndSet(this, null, futures.FutureStates.Failure(throwable))
        if (set) futures.FutureStates.complete(this)
        return set
    }

    /** Waits for the value; a failure is thrown. */
    fun get(): Any? {
        done.await()
        val result = value
        if (result is futures.FutureStates.Failure) throw java.util.concurrent.ExecutionException(result.exception)
        return if (result === futures.FutureStates.NULL_VALUE) null else result
    }
}

/** How a pool thread is set up before it runs its work (firebase's thread factory keeps it private). */
class ThreadConfig(@JvmField val prio: Int, @JvmField val mStrictModePolicy: StrictMode.ThreadPolicy?)
