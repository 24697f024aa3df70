package app.msgexport

import androidx.lifecycle.LiveDataScope

import app.auth.LoginContinuation
import app.auth.RepositoryResult

import app.flow.CombinedFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowKt
import kotlinx.coroutines.flow.h_2
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.p

/**
 * Each invoke builds and collects a new flow from these keys.
 */
class SoundSettingLoader(
    val viewModel: AuthViewModel,
    val ids: Array<Int>,
    val prefKey: String,
    val extraKey: String,
): suspend (LiveDataScope<RepositoryResult?>) -> Unit
{
    // flowOn moves only the stages above it to P3.I_2.b. The flag emitters, error mapping and
    // LiveData emits added below run in the caller's context, and their order decides what
    // observers see.
    override suspend fun invoke(scope: LiveDataScope<RepositoryResult?>) {
        val lifecycle = scope

        // Builds the flow that loads the results from the repository.
        val generatorFlow: Flow<RepositoryResult> = h_2<RepositoryResult>(2, LoginContinuation(viewModel.repository, this.ids, this.prefKey, this.extraKey, null))

        // Moves the upstream work to another dispatcher.
        val backpressureFlow: Flow<RepositoryResult> = FlowKt.flowOn(generatorFlow, P3.I_2.b)

        // Attaches the collector that emits FlagState(true).
        val alwaysOnFlow: Flow<RepositoryResult> = AlwaysOnFlowCollector().let { f -> p(f, backpressureFlow) }

        // Turns exceptions into an ErrorResult and attaches the collector that emits FlagState(false).
        val matchedB: Flow<RepositoryResult> = FlowKt.k(n_2(CombinedFlow(alwaysOnFlow, 1, CatchErrorFlow()), EmitFalseFlow()))

        // Passes every result on to the LiveData scope.
        FlowKt.h(matchedB, LifecycleCollector(lifecycle))
    }
}
