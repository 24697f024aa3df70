package app.flow

import kotlinx.coroutines.flow.FlowCollector
import app.flow.Scroll as ScrollState

class PageRequestEmitter(private val query: String, private val pageSize: Int) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        // Each collection emits exactly one ScrollState built from the constructor values.
        collector.emit(ScrollState(query, pageSize))
    }
}
