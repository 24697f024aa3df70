/*
 * Built with storage, the remote API and a login service, it gives MainActivity a cold flow for
 * the upgrade notice and passes a new FCM token to OperationRunner.
 */
package common

import android.util.Log
import androidx.lifecycle.ViewModel
import app.auth.LoginService
import app.background.OperationRunner
import app.remote.RemoteApi
import app.security.SecurePreferences
import cc.quarovo.vpager.model.UpgradeBean
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The name under which the app subscribes its FCM token to pushes for all users. */
const val NOTIFICATION_TOPIC = "vpager"

/** MainActivity's view model: the server's upgrade notice and the FCM token hand-over. */
class MainViewModel(
    val storage: SecurePreferences,
    val remote: RemoteApi,
    val loginService: LoginService,
) : ViewModel() {

    /** The upgrade notice for this version, fetched once with the stored login; nothing without one or on failure. */
    val upgradeNotice: Flow<UpgradeBean> = flow {
        // The flow is cold, so the stored login is read each time it is collected, not when the
        // view model is made.
        val name = storage.readString("preference_last_login_name")
        val password = storage.readString("preference_last_login_pwd")
        if (name.isNotEmpty() && password.isNotEmpty()) {
            try {
                emit(remote.upgrade(name, password, APP_VERSION))
            } catch (e: Exception) {
                // Failures are logged and dropped, so a collector sees an empty flow, not an
                // exception.
                Log.e("DEBUG", "upgrade: ${e.message}")
            }
        }
    }

    /**
     * A new token is stored and subscribed to the topic; when it differs from the token the
     * server last had and a login is stored, the app logs in again with it. OperationRunner kind 1
     * does this for a completed token task.
     */
    fun setNotificationToken(prefs: SecurePreferences, token: String) {
        // Tasks.forResult gives an already completed task, so onComplete runs at once on the
        // calling thread.
        OperationRunner(prefs, 1, this).onComplete(Tasks.forResult<Any?>(token))
    }

    companion object {
        /** The version the upgrade notice is asked for, as the settings screen shows it. */
        const val APP_VERSION = "1.0.6"
    }
}
