package app.sequences

import androidx.collection.SparseArrayCompat
import java.util.NoSuchElementException

/**
 * One iterator for several sources, chosen by [kind]:
 * 0 skips [position] elements of a wrapped iterator first, 1 walks an array,
 * 2 walks an indexed value store, anything else walks a list.
 */
class SourceIterator<T> : Iterator<T>
{
    /**
     * Fixed at construction. It decides how source is cast and how position is read.
     */
    val kind: Int

    /**
     * Must match kind: an Iterator for 0, an Array for 1, an SparseArrayCompat for 2, otherwise an
     * AbstractList. A mismatch throws ClassCastException on first use.
     */
    val source: Any?

    var position: Int = 0

    constructor(kind: Int, source: Any?) : super()
    {
        this.kind = kind
        this.source = source
    }

    constructor(array: Array<T>) : this(1, array)

    constructor(sequence: DropSequence<T>) : this(0, sequence.source.iterator())
    {
        // For kind 0, position counts elements still to skip, down to zero. For the other kinds it
        // is the index of the next element.
        this.position = sequence.count
    }

    override operator fun hasNext(): Boolean
    {
        return when (this.kind)
        {
            0 -> {
                val iterator: Iterator<*> = this.source as Iterator<*>
                // Skipping happens lazily, on whichever of hasNext or next runs first. After that
                // the loop does nothing. If the source is shorter than the skip count, skipping
                // stops at its end and hasNext returns false.
                while (position > 0 && iterator.hasNext())
                {
                    iterator.next()
                    position--
                }
                iterator.hasNext()
            }

            1 -> position < (this.source as Array<*>).size
            2 -> position < (this.source as SparseArrayCompat<*>).size()
            else -> position < (this.source as AbstractList<*>).size
        }
    }

    override operator fun next(): T
    {
        return when (this.kind)
        {
            0 -> {
                val iterator: Iterator<*> = this.source as Iterator<*>
                // Repeated here because next may be called without a prior hasNext.
                while (position > 0 && iterator.hasNext())
                {
                    iterator.next()
                    position--
                }
                iterator.next() as T
            }

            1 -> {
                try
                {
                    // The increment happens before the access, so the catch below must undo it.
                    val i = position++
                    (this.source as Array<T>)[i]
                }
                catch (e: ArrayIndexOutOfBoundsException)
                {
                    // Restores the index so that a failed next leaves the iterator unchanged. The
                    // error is rethrown as the NoSuchElementException that Iterator callers
                    // expect.
                    position--
                    throw NoSuchElementException(e.message)
                }
            }

            2 -> {
                val i = position++
                (this.source as SparseArrayCompat<*>).valueAt(i) as T
            }

            else -> {
                // Checked first so that position never moves past the end.
                if (!hasNext())
                {
                    throw NoSuchElementException()
                }
                val i = position++
                (this.source as AbstractList<*>)[i] as T
            }
        }
    }
}
