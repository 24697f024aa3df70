/*
 * Wraps a throwable in a failed kotlin.Result, returned boxed as Any.
 */
package app.navigation

/** Wraps a failure as a Result value (the stdlib's createFailure is internal). */
object FailureFactory {
    fun create(exception: Throwable): Any = Result.failure<Any?>(exception)
}
