package app.ui2

import kotlin.jvm.internal.FunctionAdapter

/**
 * Equal to another wrapper that holds the same function.
 */
class FunctionEqualityWrapper(function: ActivityFunctionAdapter) : FunctionAdapter {
    private val function: Function0<Any?> = function

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Only another FunctionEqualityWrapper can be equal; hashCode follows the wrapped function so
     * both stay consistent.
     */
    override fun equals(other: Any?): Boolean =
            other is FunctionEqualityWrapper
                    && other is FunctionAdapter
                    && function == other.getFunctionDelegate()

    override fun hashCode(): Int = function.hashCode()

}
