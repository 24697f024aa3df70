package app.flow

import kotlinx.coroutines.flow.FlowCollector

class TextEmitter(private val text: String) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        // Each collection emits exactly one Search holding the given text.
        collector.emit(Search(text))
    }
}
