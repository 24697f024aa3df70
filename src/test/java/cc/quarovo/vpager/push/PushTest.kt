/*
 * Hands data pushes to an FcmMessagingService built by Robolectric and checks what the app makes
 * of them. The checks cover the stored Message rows, the notified-id records, the notifications
 * and their channels, the badge broadcast and, in the foreground, the NotifyDialog activity. Work
 * carries on after onMessageReceived returns, so each test waits with AppTestSupport.waitUntil for
 * the results it checks. setUp resets state, stores alice's login and registers a launcher
 * receiver for the badge action. The helpers read the database, the notification manager shadow
 * and the sent broadcasts afresh on every call.
 */
package cc.quarovo.vpager.push

import android.app.ActivityManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.os.Process
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.security.SecurePreferences
import app.utils.AppUtils
import cc.quarovo.vpager.AppTestSupport
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.AppDatabase
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.notification.FcmMessagingService
import cc.quarovo.vpager.ui.DeleteNotifiesService
import cc.quarovo.vpager.ui.MainActivity
import cc.quarovo.vpager.ui.dialog.NotifyDialog
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stub.StubServer

/** A push as the host delivers it, a token refresh, a dismissed notification. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val db get() = AppDatabase.getInstance(app)
    /**
     * The shadow that lists every notification the app has posted.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * The default preferences behind the settings screen; tests set the tune, vibration and mute
     * here.
     */
    private val settings get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        AppTestSupport.reset()
        AppTestSupport.storeLogin("alice", "alice123")
        // The home launcher's badge receiver, as a launcher that shows counts registers it.
        val receiver = ComponentName("com.android.launcher3", "com.android.launcher3.BadgeReceiver")
        shadowOf(app.packageManager).addReceiverIfNotPresent(receiver)
        // Gives the receiver the badge action's filter, so a query for that action finds it.
        shadowOf(app.packageManager).addIntentFilterForReceiver(receiver, IntentFilter(BADGE_ACTION))
    }

    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        // Each pair goes into the bundle as a string, so every key arrives as a data entry in the
        // RemoteMessage.
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
    }

    private fun stored(): List<Message> = runBlocking { db.messageDao().getAllMessage() }
    /**
     * The notification id recorded for alice and this message id, or null when there is none.
     */
    private fun notified(id: Int): Int? = runBlocking { db.notifiedDao().searchNotificationId("alice", id) }
    /**
     * The badge_count of the latest badge broadcast: -1 when the extra is missing, null when no
     * badge broadcast was sent.
     */
    private fun badge(): Int? = shadowOf(app).broadcastIntents.lastOrNull { it.action == BADGE_ACTION }?.getIntExtra("badge_count", -1)
    /**
     * Looks up the channel by the notification's channelId, so its sound and vibration can be
     * checked.
     */
    private fun channelOf(n: Notification) = app.getSystemService(NotificationManager::class.java).getNotificationChannel(n.channelId)

    @Test
    fun pushInBackgroundIsStoredNotifiedOnTheChosenChannelAndBadged() {
        // commit() writes the settings before the push that reads them is delivered.
        settings.edit().putString(app.getString(R.string.alert_sound_value), "bis2.mp3")
            .putBoolean(app.getString(R.string.settings_ring_vibrate), false).commit()
        push("id" to "42", "title" to "Alert", "message" to "Disk full", "messageTime" to "2024-03-06 10:00:00")
        // The notification, the notified record and the badge can finish in any order, so the test
        // waits for all three.
        AppTestSupport.waitUntil { notifications.size() == 1 && notified(42) == 42 && badge() == 1 }

        val message = stored().single()
        // The row takes its id, text and time from the push and its login name from the stored
        // login, and it starts unread.
        assertEquals(listOf(42, "Disk full", "2024-03-06 10:00:00", "alice", true),
            listOf(message.id, message.message, message.messageTime, message.loginName, message.unread))
        val notification = notifications.allNotifications.single()
        // The channel id combines the tune with the vibration flag: bis2.mp3 and false give
        // channel_bis2.mp3_false.
        assertEquals("channel_bis2.mp3_false", notification.channelId)
        assertEquals(AppUtils.getSoundUri(app, "bis2.mp3"), channelOf(notification).sound)
        // With vibration off the channel has no pattern.
        assertNull(channelOf(notification).vibrationPattern)
    }

    @Test
    fun pushWithTheAppInTheForegroundOpensTheAlertDialog() {
        settings.edit().putBoolean(app.getString(R.string.settings_mute), true).commit()
        // As Android reports them while MainActivity is on top of the app's task.
        val am = shadowOf(app.getSystemService(ActivityManager::class.java))
        am.setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            baseActivity = ComponentName(app, MainActivity::class.java); topActivity = baseActivity
        }))
        // A process entry with this app's process name, pid and package, marked as foreground.
        am.setProcesses(listOf(ActivityManager.RunningAppProcessInfo(app.applicationInfo.processName, Process.myPid(), arrayOf(app.packageName))
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }))
        push("id" to "7", "message" to "Server down")
        AppTestSupport.waitUntil { shadowOf(app).peekNextStartedActivity() != null && notified(7) == 7 && stored().size == 1 }

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NotifyDialog::class.java.name, intent.component?.className)
        // In the foreground nothing is posted; the dialog activity takes the notification's place.
        assertEquals(0, notifications.size())
        // Starts the dialog from the exact intent the service sent, so it shows the push's text.
        val dialog = Robolectric.buildActivity(NotifyDialog::class.java, intent).setup().get()
        assertEquals("Server down", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(dialog.ringtone) // muted
    }

    @Test
    fun tokenRefreshReachesTheServerWithTheStoredCredentials() {
        Robolectric.buildService(FcmMessagingService::class.java).create().get().onNewToken("token-2")
        val prefs = SecurePreferences.getInstance(app)
        // The refresh runs in the background; the wait ends once login_token holds the new token.
        AppTestSupport.waitUntil { prefs.readString("login_token") == "token-2" }
        assertEquals("token-2", StubServer.token("alice"))
        assertEquals("token-2", prefs.readString("device_token"))
    }

    @Test
    fun dismissedNotificationSetsTheBadgeFromTheUnreadCount() {
        push("id" to "42", "message" to "Disk full")
        AppTestSupport.waitUntil { badge() == 1 && notified(42) == 42 }
        // Marks the only message as read before the dismissal, so the unread count is 0.
        runBlocking { db.messageDao().update(stored().single().apply { unread = false }) }

        // The intent behind the notification's delete PendingIntent, which is sent when the
        // notification is dismissed.
        val delete = shadowOf(notifications.allNotifications.single().deleteIntent).savedIntent
        Robolectric.buildService(DeleteNotifiesService::class.java, delete).create().startCommand(0, 1)
        // The badge is set from the unread count, 0, replacing the 1 sent for the push.
        AppTestSupport.waitUntil { badge() == 0 }
    }

    @Test
    fun eachNotificationOpensAndDismissesItsOwnMessage() {
        push("id" to "1", "message" to "first")
        push("id" to "2", "message" to "second")
        AppTestSupport.waitUntil { notifications.size() == 2 }
        for (id in 1..2) {
            // Each notification is posted under its message id. Both of its intents carry that id,
            // so opening or dismissing one acts on its own message.
            val notification = notifications.getNotification(id)
            assertEquals(id, shadowOf(notification.contentIntent).savedIntent.getIntExtra("id", -1))
            assertEquals(id, shadowOf(notification.deleteIntent).savedIntent.getIntExtra("id", -1))
        }
    }

    @Test
    fun duplicateAndIdlessPushes() {
        push("id" to "42", "message" to "first")
        AppTestSupport.waitUntil { notified(42) == 42 && stored().size == 1 }
        push("id" to "42", "message" to "again")
        // The repeated id 42 is caught by the notified record and only logged, so the log line is
        // the one thing there is to wait for.
        AppTestSupport.waitUntil { ShadowLog.getLogsForTag("DEBUG").any { it.msg == "notified existed message id: 42" } }
        assertEquals(listOf("first"), stored().map { it.message })
        assertEquals(1, notifications.size())

        // Without an id the push is shown each time, and 0 is never recorded as notified.
        push("message" to "no id")
        push("message" to "no id")
        // Three notifications are shown, one for 42 and one for each id-less push, yet only two
        // rows are stored, with ids 0 and 42.
        AppTestSupport.waitUntil { notifications.size() == 3 && stored().size == 2 }
        assertNull(notified(0))
        assertEquals(setOf(0, 42), stored().map { it.id }.toSet())
    }

    @Test
    fun channelDefaultsToTheFirstTuneWithVibrationAndMuteDropsTheSound() {
        push("id" to "1", "message" to "defaults")
        AppTestSupport.waitUntil { notifications.size() == 1 }
        val first = notifications.allNotifications.single()
        // With no settings written, the tune is bis1.mp3 and vibration is on, giving
        // channel_bis1.mp3_true.
        assertEquals("channel_bis1.mp3_true", first.channelId)
        assertEquals(AppUtils.getSoundUri(app, "bis1.mp3"), channelOf(first).sound)
        assertArrayEquals(longArrayOf(0, 800, 300, 800, 200), channelOf(first).vibrationPattern)

        settings.edit().putBoolean(app.getString(R.string.settings_mute), true).commit()
        push("id" to "2", "message" to "muted")
        AppTestSupport.waitUntil { notifications.size() == 2 }
        val muted = notifications.getNotification(2)
        // Mute replaces the tune part with silence and keeps the vibration flag, which is still
        // on.
        assertEquals("channel_silence_true", muted.channelId)
        assertNull(channelOf(muted).sound)
    }

    @Test
    fun pushWithoutDataIsDropped() {
        // A notification-only push: its keys are not data.
        push("from" to "/topics/vpager", "gcm.notification.body" to "Disk full")
        // The service hands nothing on: there is no work left to wait for.
        assertEquals(0, notifications.size())
        // Nothing is stored either.
        assertTrue(stored().isEmpty())
    }

    private companion object {
        /**
         * The action matched both by the filter registered in setUp and by badge().
         */
        const val BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE"
    }
}
