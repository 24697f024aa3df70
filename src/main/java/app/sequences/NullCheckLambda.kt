/*
 * A stateless predicate that answers true only for a null argument.
 */
package app.sequences

object NullCheckLambda: (Any?) -> Boolean
{
    override operator fun invoke(it: Any?): Boolean = it == null
}
