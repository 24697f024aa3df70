/*
 * Chooses one transformation by mode and emits its result in place of each original value, so
 * downstream never sees the untransformed value. The type of arg follows the mode: a
 * SearchViewModel for mode 0, a ResultFilter otherwise. A mismatch throws ClassCastException on
 * the first emit.
 */
package app.flow

import androidx.paging.PagingData
import androidx.paging.filter
import app.settings.ResultFilter
import cc.quarovo.vpager.db.Message
import kotlinx.coroutines.flow.FlowCollector

/**
 * The map step of CombinedFlow's kinds 0 and else (the library's map operator is inlined there):
 * mode 0 keeps the messages that the SearchViewModel's pinned filter passes
 * ([PinnedMessageFilter]); any other mode applies its [ResultFilter].
 */
class TransformCollector(
    private val downstream: FlowCollector<Any?>,
    private val mode: Int,
    private val arg: Any?
) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // PagingData.filter only wraps the data here, and items are tested later as the pages
        // arrive.
        downstream.emit(
            if (mode == 0) {
                (value as PagingData<Message>).filter(PinnedMessageFilter(arg as SearchViewModel, null) as suspend (Message) -> Boolean)
            } else {
                (arg as ResultFilter)(value)
            }
        )
    }
}
