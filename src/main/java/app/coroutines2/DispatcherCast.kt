/*
 * A one-argument function object that returns a context element as a CoroutineDispatcher, or null
 * when it is not one.
 */
package app.coroutines2

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

class DispatcherCast(arity: Int) : Lambda<CoroutineDispatcher?>(arity), (CoroutineContext.Element) -> CoroutineDispatcher? {

    companion object {
        /**
         * Arity 1 matches invoke's single parameter. The one shared instance serves every caller,
         * since it holds no state.
         */
        @JvmField
        val INSTANCE: DispatcherCast = DispatcherCast(1)
    }

    /**
     * The as? cast yields null rather than throwing for elements that are not dispatchers.
     */
    override fun invoke(element: CoroutineContext.Element): CoroutineDispatcher? = element as? CoroutineDispatcher
}
