/*
 * Start hook that emits one FlagState(true) to the given collector, then returns.
 */
package app.msgexport

import app.auth.FlagState

import kotlinx.coroutines.flow.FlowCollector

class AlwaysOnFlowCollector: suspend (FlowCollector<FlagState>) -> Unit
{
    override suspend fun invoke(collector: FlowCollector<FlagState>)
    {
        collector.emit(FlagState(true))
    }
}
