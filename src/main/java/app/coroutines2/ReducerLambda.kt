package app.coroutines2

import kotlin.coroutines.CoroutineContext.Element as ContextElementBase
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

class ReducerLambda(arity: Int, parity: Int) : Lambda<Any?>(arity), (Any?, Any?) -> Any? {

    @JvmField
    val kind = parity

    companion object {
        @JvmField
        val FOLD_ELEMENTS: ReducerLambda = ReducerLambda(2, 0)

        @JvmField
        val IDENTITY_BOOLEAN: ReducerLambda = ReducerLambda(2, 1)
    }

    /**
     * Kind 0 and any unknown kind both add the element to the context; kind 1 returns the flag
     * unchanged.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val res = when (kind) {
            0 -> (p1 as CoroutineContext).plus(p2 as ContextElementBase)
            1 -> {
                // These casts only check argument types; a wrong type throws ClassCastException.
                val flag = p1 as Boolean
                p2 as ContextElementBase?
                flag
            }
            else -> {
                p1 as CoroutineContext
                p2 as ContextElementBase
                p1.plus(p2)
            }
        }
        return res
    }
}
