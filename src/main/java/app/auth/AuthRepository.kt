/*
 * Deletes messages on the server using the login name and password from secure preferences, and
 * turns the answer into a flow of RepositoryResult. A single shared instance is created lazily.
 * Nothing runs until the flow is collected, and each collection reads the credentials again and
 * calls the server again.
 */
package app.auth

import app.remote.RemoteApi
import app.security.SecurePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The account's server-side operations that act with the stored login: message deletion,
 * logout and password change (the last two in LogoutContinuation.kt and
 * ResetPasswordContinuation.kt).
 */
class AuthRepository(
    val securePreferences: SecurePreferences,
    val remoteApi: RemoteApi,
) {

    /** Deletes the messages with these ids on the server: -1 gives LogoutResult, other codes SuccessResult with the bean. */
    fun deleteMessageIds(vararg ids: Int?): Flow<RepositoryResult> = flow {
        try {
            // Null ids are dropped first, so (3, null, 7) sends [3, 7].
            val response = remoteApi.deleteMessages(
                securePreferences.readString("preference_last_login_name"),
                securePreferences.readString("preference_last_login_pwd"),
                ids.filterNotNull().toTypedArray()
            )
            emit(if (response.resultCode == -1) LogoutResult(response.message) else SuccessResult(response))
        } catch (e: Exception) {
            // Any exception, including one from reading preferences, reaches the collector as
            // ErrorResult rather than as a thrown error.
            emit(ErrorResult(e))
        }
    }

    companion object {
        @Volatile
        private var instance: AuthRepository? = null

        /** The first call's arguments win, as for the other repositories; flag is not used. */
        @JvmStatic
        fun getInstance(preferences: SecurePreferences, flag: Int, remote: RemoteApi): AuthRepository =
            instance ?: synchronized(this) { instance ?: AuthRepository(preferences, remote).also { instance = it } }
    }
}
