/*
 * Appends each indexed event to a list, keeping arrival order and duplicates.
 */
package app.recorder

/** Keeps, in order, the indexed events StateFlowCollector's mode 4 has passed on. */
class EventRecorder {
    val events = mutableListOf<IndexedValue<*>>()

    fun record(event: IndexedValue<*>) {
        events.add(event)
    }
}
