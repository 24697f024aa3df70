/*
 * Receives Firebase Cloud Messaging callbacks. A message with a data map is handed to
 * MessageNotifier on a background coroutine. A new registration token is stored in
 * SecurePreferences and sent to the server through TokenRefresh, but only when a saved login name
 * and password exist; the app then subscribes to the notification topic. Each callback launches
 * its work in a fresh CoroutineScope that nothing here keeps or cancels, and returns without
 * waiting for it.
 */
package cc.quarovo.vpager.notification

import app.remote.RemoteApi
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.message.MessageNotifier
import app.message.NotifyRepository
import app.message.TokenRefresh
import app.security.SecurePreferences
import cc.quarovo.vpager.ui.logD
import common.NOTIFICATION_TOPIC

class FcmMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a data payload.
        logD("From: ${remoteMessage.from}")

        // A message with an empty data map is only logged and goes no further.
        if (remoteMessage.data.isNotEmpty()) {
            logD("Message data payload: ${remoteMessage.data}")

            // A new repository is built per message from the service context.
            val repository = NotifyRepository(this)
            val data = remoteMessage.data
            CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
                // notify receives the launched coroutine's own scope as its argument.
                MessageNotifier(data, repository = repository).notify(this)
            }
        }
    }

    override fun onNewToken(token: String) {
        logD("Refreshed token")

        val api = RemoteApi(this)
        SecurePreferences.getInstance(applicationContext).apply {
            // The token is saved before the credential check, so it is kept even when no one has
            // logged in yet.
            writeString("device_token", token)
            // Only refresh the token on the server when login credentials are stored
            if (readString("preference_last_login_name").isNotEmpty() && readString("preference_last_login_pwd").isNotEmpty())
                CoroutineScope(Dispatchers.IO).launch { TokenRefresh(api, this@apply, token).run() }
        }
        // Subscription is requested on every token refresh, whether or not credentials are stored.
        FirebaseMessaging.getInstance().subscribeToTopic(NOTIFICATION_TOPIC)
    }
}
