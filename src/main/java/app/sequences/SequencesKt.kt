/*
 * Adapts an iterator into a single-use sequence and builds seed-started generators, giving an
 * empty sequence for a null seed.
 */
package app.sequences

fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()

fun <T: Any> generateSequence(nextFunction: (T) -> T?, seed: T?): Sequence<T> = if (seed == null)
{
    emptySequence()
}
else
{
    GeneratorSequence(3, nextFunction, SwitchLambda(0, seed))
}
