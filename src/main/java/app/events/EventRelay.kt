package app.events

import app.recorder.EventRecorder
import kotlinx.coroutines.flow.MutableSharedFlow

/** The shared flow and recorder StateFlowCollector's mode 4 feeds (paging keeps its own internal). */
class EventRelay(val sharedFlow: MutableSharedFlow<Any?>, val recorder: EventRecorder)
