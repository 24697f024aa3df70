/*
 * Service that can be both started and bound. Each start command reads the stored login name and a
 * maxMsg limit, then runs UnreadCountJob against the message DAO on an IO coroutine. Binding only
 * logs the optional "message" extra and returns the LocalBinder.
 */
package cc.quarovo.vpager.ui

import android.app.Service
import android.content.Intent
import android.os.IBinder
import cc.quarovo.vpager.db.AppDatabase
import common.LocalBinder
import app.ui2.UnreadCountJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.security.SecurePreferences

class DeleteNotifiesService: Service() {
    private val binder = LocalBinder()

    override fun onBind(intent: Intent?): IBinder? {
        val message = intent?.extras?.getString("message")
        logi("onBind: $message")
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val message = intent?.extras?.getString("message")
        logi("onStartCommand: $message")

        val userId = SecurePreferences(applicationContext).readString("preference_last_login_name")
        // When maxMsg was never stored, the job receives 99999999.
        val maxMsg = SecurePreferences(applicationContext).readInt("maxMsg", 99999999)

        val dao = AppDatabase.getInstance(this).messageDao()
        // The job runs in a new scope not tied to the service, so onStartCommand returns before it
        // finishes.
        CoroutineScope(Dispatchers.IO).launch { UnreadCountJob(dao, maxMsg, userId, this@DeleteNotifiesService).run() }

        // The restart behaviour is left to the base Service.
        return super.onStartCommand(intent, flags, startId)
    }
}
