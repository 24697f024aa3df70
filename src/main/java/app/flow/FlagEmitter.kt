/*
 * Emits one PinnedState holding the constructor flag per invocation.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

class FlagEmitter(private val enabled: Boolean) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(PinnedState(enabled))
    }
}
