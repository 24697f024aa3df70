/*
 * Lets a sequence handle a further drop itself, for example by merging counts.
 */
package app.sequences

// A sequence that can drop its first elements itself (the stdlib's DropTakeSequence is internal).
interface DroppableSequence<T> {
    fun drop(n: Int): Sequence<T>
}
