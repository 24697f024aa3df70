/*
 * Logs in again with the saved login name and password while sending a new push token. It stores
 * that token only when the server reports success, and returns normally on every outcome.
 */
package app.message

import android.util.Log
import app.security.SecurePreferences
import app.remote.RemoteApi

// 以已儲存的帳號密碼重新登入並送出新 token，成功時儲存 token。
class TokenRefresh(
    private val api: RemoteApi,
    private val preferences: SecurePreferences,
    private val token: String
) {
    suspend fun run() {
        try {
            val response = this.api.login(
                this.preferences.readString("preference_last_login_name"),
                this.preferences.readString("preference_last_login_pwd"),
                this.token
            )
            val responseLog = "sendRegistrationToServer-login-refresh-token: $response"
            // 日誌等級固定為 5，INFO (3) 不輸出
            if (5.compareTo(3) <= 0) {
                Log.i("DEBUG", responseLog)
            }
            // Only resultCode 1 counts as success. Any other code leaves the previously saved
            // "login_token" as it was.
            if (response.resultCode == 1) this.preferences.writeString("login_token", this.token)
        } catch (e: Exception) {
            val errorLog = "sendRegistrationToServer-login-refresh-token: " + e.message
            if (5.compareTo(5) <= 0) Log.e("DEBUG", errorLog, e)
        }
    }
}
