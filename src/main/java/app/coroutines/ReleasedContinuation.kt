/*
 * A singleton continuation that fails on every use: reading its context or resuming it throws
 * IllegalStateException.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

// Marks a continuation whose interception was released (the stdlib's CompletedContinuation is internal).
object ReleasedContinuation : Continuation<Any?> {
    /**
     * Even reading the context fails, so nothing can dispatch through this marker.
     */
    override val context: CoroutineContext
        get() = error("This continuation is already complete")

    override fun resumeWith(result: Result<Any?>) {
        error("This continuation is already complete")
    }
}
