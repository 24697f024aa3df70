/*
 * A lazy sequence that skips a prefix of its source. When it is dropped again, it folds the two
 * counts into one wrapper instead of stacking layers.
 */
package app.sequences

/** Skips the first [count] elements of [source]. */
class DropSequence<T>(val source: Sequence<T>, val count: Int) :
    Sequence<T>, DroppableSequence<T>
{
    /**
     * The check runs at construction, so a negative count fails at once with
     * IllegalArgumentException.
     */
    init
    {
        // A count of zero is allowed and skips nothing.
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    /**
     * Merging the counts keeps a single level of wrapping: dropping 2 from a DropSequence of 3
     * gives DropSequence(source, 5).
     */
    override fun drop(n: Int): Sequence<T>
    {
        // A negative sum means the counts overflowed, so nest instead of adding.
        val count = this.count + n
        return when
        {
            // For example, count Int.MAX_VALUE and n 1 sum to a negative value. The result then
            // skips n more from this sequence, which still skips its own count.
            count < 0 -> DropSequence(this, n)
            else -> DropSequence(this.source, count)
        }
    }

    /**
     * Each call wraps a fresh iterator of source, so every iteration starts again from the
     * beginning and skips count anew.
     */
    override operator fun iterator(): Iterator<T> = SourceIterator(this)
}
