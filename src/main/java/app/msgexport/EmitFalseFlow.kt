/*
 * Ignores the cause, null or not, and emits one FlagState(false) to the collector.
 */
package app.msgexport

import app.auth.FlagState

import kotlinx.coroutines.flow.FlowCollector

class EmitFalseFlow: suspend (FlowCollector<FlagState>, Throwable?) -> Unit
{
    override suspend fun invoke(collector: FlowCollector<FlagState>, cause: Throwable?) {
        collector.emit(FlagState(false))
    }
}
