/*
 * Deletes the given message ids within a start and end date on the server, using the stored login,
 * as a cold flow that emits one RepositoryResult per collection.
 */
package app.auth

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Unlike the vararg form, this one passes the date range and sets code 1 apart from other codes.
 */
fun AuthRepository.deleteMessages(ids: Array<Int>, startDate: String, endDate: String): Flow<RepositoryResult> = flow {
    try {
        val accountName = securePreferences.readString("preference_last_login_name")
        val accountPassword = securePreferences.readString("preference_last_login_pwd")
        val response = remoteApi.deleteMessages(accountName, accountPassword, ids, startDate, endDate)
        // Code -1 emits LogoutResult instead of a failure; only code 1 succeeds, and any other
        // code fails with the server message.
        if (response.resultCode == -1) {
            emit(LogoutResult(response.message))
        } else {
            emit(
                if (response.resultCode == 1)
                    SuccessResult(response)
                else
                    FailedResult(response.message)
            )
        }
    } catch (e: Exception) {
        // A failure in reading credentials or in the call ends the flow with ErrorResult instead
        // of throwing.
        emit(ErrorResult(e))
    }
}
