package app.msgexport

import androidx.lifecycle.LiveDataScope
import app.auth.ErrorResult
import app.auth.FlagState
import app.auth.RepositoryResult
import app.auth.logout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Logs out with the name and password last saved by a login or a password change. Errors
 * become an ErrorResult instead of ending the LiveData.
 */
internal suspend fun LoginStateCollector(liveDataScope: LiveDataScope<RepositoryResult>, viewModel: AuthViewModel) {
    val repository = viewModel.repository
    repository.logout(repository.securePreferences.readString("preference_last_login_name"),viewModel.repository.securePreferences.readString("preference_last_login_pwd")).flowOn(Dispatchers.IO).onStart {
        emit(FlagState(true))
    }.catch {
        emit(ErrorResult(Exception(it)))
    }.onCompletion {
        emit(FlagState(false))
    }.collectLatest { liveDataScope.emit(it) }
}
