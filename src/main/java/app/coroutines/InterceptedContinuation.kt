/*
 * Caches the continuation that the context's ContinuationInterceptor wraps around this one, and
 * hands it back on release. intercepted() asks the interceptor only while the cache is null and
 * stores its result, or this object when no interceptor is present. releaseIntercepted() returns a
 * wrapper other than this to the same interceptor, then marks the cache with ReleasedContinuation.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import app.coroutines2.CoroutineDispatcher

abstract class InterceptedContinuation(
    completion: Continuation<Any?>?,
    private val _context: CoroutineContext?
) : BaseContinuation(completion) {

    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    override val context: CoroutineContext
        get() = _context!!

    @Transient
    private var intercepted: Continuation<Any?>? = null

    fun intercepted(): Continuation<Any?> =
        intercepted
            ?: (context.get(ContinuationInterceptor.Key)?.let {
                it.interceptContinuation(this)
            } ?: this)
            .also { intercepted = it }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            val interceptor = context.get(ContinuationInterceptor.Key)!!
            interceptor.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = ReleasedContinuation
    }
}
