/*
 * Wraps the remote account calls, turns each response into a RepositoryResult and keeps login
 * state in SecurePreferences. requestAuthOtp gets credentials from the OTP response and passes
 * them to login, which on success stores the name, password, token and maxMsg. MessageRepository
 * later reads these stored values for search and sync. getInstance hands out one shared instance.
 */
package app.auth

import app.logging.Logger
import app.remote.RemoteApi
import app.security.SecurePreferences
import cc.quarovo.vpager.db.LoginPwd
import cc.quarovo.vpager.model.AuthOTPBean
import cc.quarovo.vpager.model.ResultBean
import cc.quarovo.vpager.model.VPagerLogin

class LoginService(
    val remote: RemoteApi,
    val preferences: SecurePreferences,
) {
    val savedMobile: String

    init {
        LoginPwd(
            preferences.readString("preference_last_login_name"),
            preferences.readString("preference_last_login_pwd"),
        )
        // Read once at construction, so a later fetchLogin that writes "mobile" does not change
        // this field.
        savedMobile = preferences.readString("mobile")
    }

    suspend fun requestAuthOtp(userName: String, password: String): RepositoryResult {
        try {
            var token: String = preferences.readString("device_token")
            // A missing device token is sent as "empty", and the same value reaches login and is
            // saved as login_token.
            if ("".equals(token)) {
                token = "empty"
            }
            val resultBean: AuthOTPBean = remote.requestAuthOtp(userName, password, token)
            // Only resultCode 1 counts as success; any other code becomes an ErrorResult carrying
            // the server's message.
            if (resultBean.resultCode != 1) {
                return ErrorResult(Exception(resultBean.message))
            }
            // Logs in with the login and password from the server's response, not with the
            // userName and password passed in, so those server values are what gets saved.
            return login(
                resultBean.data.login, resultBean.data.password,
                token
            )
        } catch (e: java.lang.Exception) {
            Logger.e(TAG, "authOTP: ${e.message}", e)
            return ErrorResult(e)
        }
    }

    suspend fun fetchLogin(mobile: String): RepositoryResult {
        try {
            val resultBean: VPagerLogin = remote.fetchLogin(mobile)
            if (resultBean.resultCode != 1) {
                return ErrorResult(Exception(resultBean.message))
            }
            // Save on mobile # if successful
            preferences.writeString("mobile", mobile)
            // A null list is replaced by an empty one, because SuccessResult needs a non-null
            // payload.
            return SuccessResult(resultBean.data ?: ArrayList<String>())
        } catch (e: java.lang.Exception) {
            Logger.e(TAG, "getLogin: ${e.message}", e)
            // Only the message is kept here, so the result does not carry the original exception's
            // type or stack.
            return ErrorResult(Exception(e.message))
        }
    }

    suspend fun login(userName: String, password: String, token: String): RepositoryResult {
        try {
            // handle login
            val resultBean: ResultBean = remote.login(userName, password, token)
            if (resultBean.resultCode != 1) {
                return ErrorResult(Exception(resultBean.message))
            }

            saveLoggedInUser(
                userName, password, token,
                resultBean.data?.let { data -> data.maxMsg } ?: -1
            )
            return SuccessResult(resultBean.message)
        } catch (e: java.lang.Exception) {
            Logger.e(TAG, "login: ${e.message}", e)
            return ErrorResult(Exception(e.message))
        }
    }

    /**
     * Keeps preference_last_login_name, so the message search still filters by the last user.
     */
    fun clearSavedCredentials() {
        preferences.writeString("preference_last_login_pwd", "")
        preferences.writeString("login_token", "")
    }

    suspend fun requestActivationCode(mobile: String): RepositoryResult {
        try {
            val resultBean: ResultBean = remote.requestActivationCode(mobile)
            if (resultBean.resultCode != 1) {
                return ErrorResult(Exception(resultBean.message))
            }
            return SuccessResult(resultBean)
        } catch (e: java.lang.Exception) {
            Logger.e(TAG, "reqActCode: ${e.message}", e)
            return ErrorResult(Exception(e.message))
        }
    }

    /**
     * Logs the username and maxMsg but not the password. writeInt takes the value first, then the
     * key.
     */
    private fun saveLoggedInUser(username: String, password: String, token: String, maxMsg: Int) {
        LoginPwd(
            username, password
        )
        Logger.i(TAG, "loggedInUser: $username, $maxMsg")
        preferences.writeString("preference_last_login_name", username)
        preferences.writeString("preference_last_login_pwd", password)
        preferences.writeString("login_token", token)
        preferences.writeInt(maxMsg, "maxMsg")
    }

    companion object {
        private const val TAG = "DEBUG"
        @Volatile
        private var instance: LoginService? = null
        @JvmStatic
        fun getInstance(
            remote: RemoteApi,
            preferences: SecurePreferences
        ): LoginService {
            // The volatile read avoids locking once the instance is set, and the recheck inside
            // synchronized stops two threads from each creating one. Later calls ignore their
            // arguments.
            return instance ?: synchronized(this) { instance ?: LoginService(remote, preferences).apply {
                instance = this
            } }
        }
    }
}
