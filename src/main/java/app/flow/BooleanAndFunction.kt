/*
 * Exposes the non-short-circuit logical and of two booleans as a function.
 */
package app.flow

object BooleanAndFunction {

    fun and(e1: Boolean, e2: Boolean): Boolean {
        return e1 and e2
    }
}
