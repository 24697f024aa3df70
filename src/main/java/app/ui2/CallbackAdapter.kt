package app.ui2

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a Kotlin function to a LiveData [Observer].
 */
class CallbackAdapter(val function: Function1<Any?, Any?>, private val variant: Int): Observer<Any?>, FunctionAdapter {
    /**
     * Every variant returns the same function, so variant never changes behaviour.
     */
    override fun getFunctionDelegate(): Function<*> = when (variant) {
        0 -> function
        1 -> function
        2 -> function
        3 -> function
        4 -> function
        5 -> function
        6 -> function
        7 -> function
        8 -> function
        9 -> function
        10 -> function
        else -> function
    }

    /**
     * Passes the LiveData value straight through, including null.
     */
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Equal to any Observer that is a FunctionAdapter wrapping an equal function, so two adapters
     * built around the same function count as one observer and LiveData.removeObserver finds the
     * one added earlier.
     */
    override fun equals(other: Any?): Boolean {
        return when (variant) {
            0 -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
            1 -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
            2 -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
            3 -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
            4 -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
            5 -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
            6 -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
            7 -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
            8 -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
            9 -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
            10 -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
            else -> other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
        }
    }

    /**
     * Hashes only the wrapped function, ignoring variant, to stay consistent with equals.
     */
    override fun hashCode(): Int = when (variant) {
        0 -> function.hashCode()
        1 -> function.hashCode()
        2 -> function.hashCode()
        3 -> function.hashCode()
        4 -> function.hashCode()
        5 -> function.hashCode()
        6 -> function.hashCode()
        7 -> function.hashCode()
        8 -> function.hashCode()
        9 -> function.hashCode()
        10 -> function.hashCode()
        else -> function.hashCode()
    }
}
