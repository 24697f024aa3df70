/*
 * Lets Java callers start a coroutine by passing defaults as bits in mask, with the start mode
 * given as an int.
 */
package app.coroutines2

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * kotlinx's launch in the form its callers were compiled to: bit 1 of mask leaves the context at
 * its default, bit 2 the start mode, given as CoroutineStart's ordinal.
 */
object CoroutineBuilders {
    /**
     * mask 3 gives the empty context and DEFAULT. With mask 0 and start 1, entries[1] is LAZY. A
     * null context also falls back to the empty one, and an out-of-range start throws.
     */
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: Int,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int
    ): Job = scope.launch(
        if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context,
        if (mask and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.entries[start],
        block
    )
}
