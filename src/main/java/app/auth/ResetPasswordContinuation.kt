/*
 * Changes the password of the account name saved in secure preferences, emitting a single
 * RepositoryResult from a cold flow.
 */
package app.auth

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun AuthRepository.resetPassword(oldPassword: String, newPassword: String): Flow<RepositoryResult> = flow {
    try {
        val accountName = securePreferences.readString("preference_last_login_name")
        val response = remoteApi.resetPassword(accountName, oldPassword, newPassword)
        emit(if (response.resultCode == 1) SuccessResult(response) else FailedResult(response.message))
    } catch (e: Exception) {
        // Failures from the preference read or the remote call both end here.
        emit(ErrorResult(e))
    }
}
