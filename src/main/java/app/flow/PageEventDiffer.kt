/*
 * A base for differs that receive page events, where each subclass decides how an event changes
 * its list.
 */
package app.flow

import kotlin.coroutines.CoroutineContext

/**
 * Where StateFlowCollector's last mode applies page events (paging's own differ keeps this
 * internal): each event is applied on [mainDispatcher].
 */
abstract class PageEventDiffer<T : Any>(val mainDispatcher: CoroutineContext) {
    abstract fun applyEvent(event: Any)
}
