package app.flow

import kotlinx.coroutines.flow.FlowCollector
import app.flow.Search as SearchState

class TextEmitter(private val text: String) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        // Each collection emits exactly one SearchState holding the given text.
        collector.emit(SearchState(text))
    }
}
