package app.coroutines2

import kotlin.coroutines.CoroutineContext.Element as ContextElementBase
import kotlin.jvm.internal.Lambda

class ContinuationCast(arity: Int) : Lambda<CoroutineDispatcher?>(arity), (ContextElementBase) -> CoroutineDispatcher? {

    companion object {
        @JvmField
        val INSTANCE: ContinuationCast = ContinuationCast(1)
    }

    /**
     * The as? cast yields null rather than throwing for elements that are not dispatchers.
     */
    override fun invoke(element: ContextElementBase): CoroutineDispatcher? = element as? CoroutineDispatcher
}
