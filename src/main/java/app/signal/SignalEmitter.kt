/*
 * Holds a shared flow of Unit signals. With 64 spare buffer slots and DROP_OLDEST, emitting never
 * suspends, and the oldest unread signals are discarded first.
 */
package app.signal

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The pages-updated signal of a paging presenter (Paging keeps its presenter internal): a Unit is
 * emitted each time new pages are shown; a slow collector sees only the latest.
 */
class SignalEmitter {
    val signals = MutableSharedFlow<Unit>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
