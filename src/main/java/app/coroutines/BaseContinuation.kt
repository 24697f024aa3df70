/*
 * Lets a coroutine frame run its own step logic and then pass the step's outcome to its caller.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// The base of the coroutine frames (the stdlib's BaseContinuationImpl is internal): a resume runs
// invokeSuspend and, unless it suspended again, releases the interception and resumes completion.
// A failed result goes on to completion without running invokeSuspend.
abstract class BaseContinuation(val completion: Continuation<Any?>?) : Continuation<Any?> {

    abstract fun invokeSuspend(result: Any?): Any?

    open fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")

    open fun releaseIntercepted() {}

    override fun resumeWith(result: Result<Any?>) {
        // A failed input rethrows inside runCatching before invokeSuspend runs. An exception from
        // invokeSuspend becomes a failed outcome as well.
        val outcome = runCatching { invokeSuspend(result.getOrThrow()) }
        // The suspension marker is checked by identity. A failed outcome yields null here, so it
        // is never taken for suspension.
        if (outcome.getOrNull() === COROUTINE_SUSPENDED) return
        releaseIntercepted()
        // A frame with a null completion throws NullPointerException here once it finishes without
        // suspending.
        completion!!.resumeWith(outcome)
    }
}
