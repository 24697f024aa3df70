/*
 * Emits FlagState(true), the loading signal ChangePasswordCollector sends before any result.
 */
package app.msgexport

import app.auth.FlagState
import app.auth.RepositoryResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun LoadingStateEmitter(collector: FlowCollector<RepositoryResult>) {
    collector.emit(FlagState(true))
}
