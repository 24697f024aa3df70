/*
 * A base dispatcher that is itself the context's ContinuationInterceptor element. Its get and
 * minusKey accept both the plain interceptor key and SubKeyWrapper keys, so a lookup through Key
 * or a derived subkey finds this dispatcher. Subclasses supply dispatch, and dispatchSafely
 * forwards to dispatch unless it is overridden.
 */
package app.coroutines2

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class CoroutineDispatcher : AbstractCoroutineContextElement(ContinuationInterceptor.Key), ContinuationInterceptor {

    companion object {
        @JvmField
        val Key: SubKeyWrapper = SubKeyWrapper(ContinuationInterceptor.Key, DispatcherCast.INSTANCE)
    }

    /**
     * A SubKeyWrapper matches when it is this element's key or its top-level key is. The wrapper's
     * cast function then decides the result, so a matching subkey can still yield null.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        if (key is SubKeyWrapper) {
            return if (this.key === key || key.topLevelKey === this.key)
                key.castFunction(this) as E?
            else null
        }

        if (ContinuationInterceptor.Key === key) {
            return this as E
        }
        return null
    }

    /**
     * Mirrors get. For a matching subkey, the context becomes empty only when the cast function
     * accepts this dispatcher; otherwise the dispatcher is kept unchanged.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return if (key is SubKeyWrapper) {
            if ((this.key === key || key.topLevelKey === this.key) && key.castFunction(this) != null)
                EmptyCoroutineContext else this
        } else {
            if (ContinuationInterceptor.Key === key) EmptyCoroutineContext else this
        }
    }

    /**
     * Returns `false` for [UnconfinedDispatcher] and `true` for every other dispatcher.
     */
    public open fun isDispatchNeeded(context: CoroutineContext): Boolean = !(this is UnconfinedDispatcher)

    abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /**
     * Dispatches [block] in [context]; by default this calls [dispatch].
     */
    public open fun dispatchSafely(context: CoroutineContext, block: Runnable) = dispatch(context, block)

    /**
     * Prints the class simple name, '@' and the identity hash in hex, for example
     * MyDispatcher@1b6d3586.
     */
    override fun toString(): String = "${javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(this))}"
}
