/*
 * Immutable record of a continuation's result, with optional cancellation callbacks, resume token
 * and cancellation cause.
 */
package app.coroutines2

import kotlinx.coroutines.CompletionHandler

public data class CompletedContinuation(
    val result: Any?,
    val cancelHandler: CompletionHandler? = null,
    val onCancellation: ((cause: Throwable) -> Unit)? = null,
    val idempotentResume: Any? = null,
    val cancelCause: Throwable? = null
)
