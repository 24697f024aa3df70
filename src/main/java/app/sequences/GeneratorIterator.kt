/*
 * Lazily walks a generator: the seed function yields the first element, the next function maps
 * each element to the following one, and a null result ends iteration.
 */
package app.sequences

import java.util.NoSuchElementException

class GeneratorIterator<T: Any>(val generator: GeneratorSequence<T>) : Iterator<T>
{
    var value: T? = null
    /**
     * -2 before the seed runs, -1 after next hands out a value, 0 once exhausted, 1 while a value
     * waits.
     */
    var state: Int = -2

    @Suppress("UNCHECKED_CAST")
    fun computeNext()
    {
        value = if (state == -2)
        {
            (generator.seed as () -> T?)()
        }
        else
        {
            generator.next(value!!)
        }
        state = if (value == null) 0 else 1
    }

    override operator fun hasNext(): Boolean = when

    {
        state < 0 ->
        {
            computeNext()
            state == 1
        }
        else -> state == 1
    }

    override operator fun next(): T
    {
        if (state < 0)
        {
            computeNext()
        }

        if (state == 0)
        {
            throw NoSuchElementException()
        }

        @Suppress("UNCHECKED_CAST")
        val result = value as T
        state = -1
        return result
    }
}
