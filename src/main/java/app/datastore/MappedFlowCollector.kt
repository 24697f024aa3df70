/*
 * Sits between an upstream emitter and a downstream collector, so each emit suspends until the
 * downstream collector has taken the value.
 */
package app.datastore

import kotlinx.coroutines.flow.FlowCollector

/**
 * The collector IndexedFlowMapper puts in front of its downstream collector (a copy of the
 * library's map operator). The nine map steps its mode selected are not in this tree, so every
 * mode hands the value on unchanged.
 */
class MappedFlowCollector(private val downstream: FlowCollector<Any?>, val mode: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}
