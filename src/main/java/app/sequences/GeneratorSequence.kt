/*
 * Holds the seed and step functions; each iterator call builds a new GeneratorIterator from them
 * instead of sharing one.
 */
package app.sequences

// The sequence generateSequence builds (the stdlib's GeneratorSequence is private): seed gives the
// first value, next each following one, until a null ends it.
class GeneratorSequence<T : Any>(val kind: Int, val next: (T) -> T?, val seed: () -> Any?) : Sequence<T> {
    override fun iterator(): Iterator<T> = GeneratorIterator(this)
}
