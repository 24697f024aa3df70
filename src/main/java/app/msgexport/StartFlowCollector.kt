package app.msgexport

import app.auth.FlagState

import kotlinx.coroutines.flow.FlowCollector

// Emits FlagState(true) to signal that loading has started.
class StartFlowCollector: suspend (FlowCollector<FlagState>) -> Unit
{
    // Suspends until the collector has accepted the value.
    override suspend fun invoke(collector: FlowCollector<FlagState>) {
        collector.emit(FlagState(true))
    }
}
