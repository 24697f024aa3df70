package app.msgexport

import androidx.lifecycle.LiveDataScope

import app.auth.deleteMessages
import app.auth.RepositoryResult

import app.flow.CombinedFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Each invoke builds and collects a new flow from these ids and dates.
 */
class DeleteMessagesLoader(
    val viewModel: AuthViewModel,
    val ids: Array<Int>,
    val startDate: String,
    val endDate: String,
): suspend (LiveDataScope<RepositoryResult?>) -> Unit
{
    // flowOn moves only the stages above it to Dispatchers.IO. The flag emitters, error mapping and
    // LiveData emits added below run in the caller's context, and their order decides what
    // observers see.
    override suspend fun invoke(scope: LiveDataScope<RepositoryResult?>) {
        // Builds the flow that loads the results from the repository.
        val generatorFlow: Flow<RepositoryResult> = viewModel.repository.deleteMessages(this.ids, this.startDate, this.endDate)

        // Moves the upstream work to another dispatcher.
        val ioFlow: Flow<RepositoryResult> = generatorFlow.flowOn(Dispatchers.IO)

        // Attaches the collector that emits FlagState(true).
        val alwaysOnFlow: Flow<RepositoryResult> = AlwaysOnFlowCollector().let { f -> ioFlow.onStart(f) }

        // Turns exceptions into an ErrorResult and attaches the collector that emits FlagState(false).
        val resultFlow: Flow<RepositoryResult> = CombinedFlow(1, alwaysOnFlow, CatchErrorFlow()).onCompletion(EmitFalseFlow()) as Flow<RepositoryResult>

        // Passes every result on to the LiveData scope.
        resultFlow.collectLatest(LifecycleCollector(scope))
    }
}
