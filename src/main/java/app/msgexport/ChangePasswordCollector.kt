/*
 * Runs the password change on the IO dispatcher and forwards every state into the LiveData scope:
 * FlagState(true) first, then repository results or an ErrorResult wrapping any exception, and
 * FlagState(false) last.
 */
package app.msgexport

import androidx.lifecycle.LiveDataScope
import app.auth.ErrorResult
import app.auth.FlagState
import app.auth.RepositoryResult
import app.auth.resetPassword
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

internal suspend fun ChangePasswordCollector(liveDataScope: LiveDataScope<RepositoryResult>, viewModel: AuthViewModel, oldPassword: String, newPassword: String) {
    viewModel.repository.resetPassword(oldPassword,newPassword).flowOn(Dispatchers.IO).onStart {
            LoadingStateEmitter(this)
    }.catch {
            emit(ErrorResult(Exception(it)))
    }.onCompletion {
            // catch sits upstream and absorbs failures, so this still emits after errors.
            emit(FlagState(false))
    }.collectLatest { ResultCollector(liveDataScope, it) }
}
