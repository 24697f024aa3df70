/*
 * Wraps the remote logout call in a cold flow that emits a single RepositoryResult.
 */
package app.auth

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun AuthRepository.logout(accountName: String, accountId: String): Flow<RepositoryResult> = flow {
    try {
        val response = remoteApi.logout(accountName, accountId)
        // Only resultCode 1 succeeds; any other code forwards the server message.
        emit(if (response.resultCode == 1) SuccessResult(response) else FailedResult(response.message))
    } catch (e: Exception) {
        emit(ErrorResult(e))
    }
}
