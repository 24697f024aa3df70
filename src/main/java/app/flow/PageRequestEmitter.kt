package app.flow

import kotlinx.coroutines.flow.FlowCollector

class PageRequestEmitter(private val query: String, private val position: Int) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        // Each collection emits exactly one Scroll built from the constructor values.
        collector.emit(Scroll(query, position))
    }
}
