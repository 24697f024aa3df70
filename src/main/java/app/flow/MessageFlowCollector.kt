/*
 * Passes each value straight to the downstream collector, and emit suspends until downstream has
 * processed it.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

/**
 * The collector that FlowCollectContinuation4 is the frame of (a copy of a library map step whose
 * transform is not in this tree): hands each value on unchanged.
 */
class MessageFlowCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}
