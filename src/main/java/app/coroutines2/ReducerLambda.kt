/*
 * A two-argument function object whose kind selects its body. Kind 0, and any kind other than 0 or
 * 1, adds the element to the context with plus. Kind 1 casts both arguments and returns the
 * boolean accumulator unchanged. FOLD_ELEMENTS and IDENTITY_BOOLEAN are the shared instances.
 */
package app.coroutines2

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

class ReducerLambda(arity: Int, kind: Int) : Lambda<Any?>(arity), (Any?, Any?) -> Any? {

    @JvmField
    val kind = kind

    companion object {
        @JvmField
        val FOLD_ELEMENTS: ReducerLambda = ReducerLambda(2, 0)

        @JvmField
        val IDENTITY_BOOLEAN: ReducerLambda = ReducerLambda(2, 1)
    }

    override fun invoke(p1: Any?, p2: Any?): Any {
        return when (kind) {
            0 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            1 -> {
                val flag = p1 as Boolean
                p2 as CoroutineContext.Element?
                flag
            }
            else -> {
                p1 as CoroutineContext
                p2 as CoroutineContext.Element
                p1.plus(p2)
            }
        }
    }
}
