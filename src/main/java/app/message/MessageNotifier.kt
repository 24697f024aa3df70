/*
 * Turns one incoming key/value payload into a stored message, then shows either an in-app dialog
 * or a system notification. notify reads id, title, message and messageTime from the map, stops if
 * the id was already notified, builds a Message with formatted times and starts its insert on IO.
 * When MainActivity is the base of the top task and the app process is foreground, it posts the
 * message on EventBus and opens NotifyDialog. Otherwise it builds a channel and a notification
 * from the sound, mute and vibrate preferences. Both paths record the id through NotifiedInsert,
 * and only the notification path also runs DeleteUnreadJob once the insert is done.
 */
package app.message

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import app.utils.AppUtils
import app.messages2.DateFormats
import app.ui2.showNotifyToast
import app.ui2.vibrationPattern
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.ui.DeleteNotifiesService
import cc.quarovo.vpager.ui.MainActivity
import cc.quarovo.vpager.ui.dialog.NotifyDialog
import java.util.Date
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Holds one payload and is used for one notify call; every context, preference and DAO access goes
 * through repository.
 */
class MessageNotifier(
    private val data: Map<String, String>,
    private val repository: NotifyRepository
) {
    /**
     * Only used inside log text, not as a Log tag.
     */
    private val tag = "FCM"

    // handleMessage：去重 → 寫入 → 前景時顯示 dialog，否則顯示通知 →
    // DeleteUnreadJob(IO) + NotifiedInsert(IO)。
    // 日誌等級固定為 5：只輸出等級 5 (error) 以上的訊息。
    suspend fun notify(scope: CoroutineScope) {
        val startLog = "handleMessage from " + this.tag
        if (5.compareTo(3) <= 0) {
            Log.i("DEBUG", startLog)
        }
        // A missing id becomes 0, and a non-numeric id makes toInt throw out of notify. Id 0 later
        // gets a random notification id, and NotifiedInsert skips it, so such payloads are never
        // de-duplicated.
        val id = data.get("id")?.toInt() ?: 0
        val title = data.get("title") ?: ""
        // The body falls back to the title. If both are absent, notify returns before any lookup,
        // insert or display, for example with {"id":"7"} alone.
        val message = data.get("message") ?: data.get("title") ?: return
        val messageTime = data.get("messageTime")

        // 提示音檔名（設定鍵 2131886335），未設定時用預設 bis1.mp3
        val soundFile = PreferenceManager.getDefaultSharedPreferences(this.repository.context)
            .getString(this.repository.context.getString(R.string.alert_sound_value), "bis1.mp3")
            ?: "bis1.mp3"

        // 在 IO 執行緒查詢此 id 是否已通知過
        val notifiedId = withContext(Dispatchers.IO) { SearchNotificationIdJob(id, this@MessageNotifier.repository).run() }
        val searchLog = "search: " + id + "=" + notifiedId
        if (5.compareTo(3) <= 0) {
            Log.i(
                "DEBUG",
                searchLog
            )
        }
        // A non-null result means this id was recorded earlier, so the payload is dropped without
        // storing or showing it again.
        if (notifiedId != null) {
            val existedLog = "notified existed message id: " + notifiedId
            if (5.compareTo(5) <= 0) {
                Log.e(
                    "DEBUG",
                    existedLog
                )
            }
            return
        }
        // Both stay null when messageTime is absent or its formatting throws. The Message
        // constructor then formats the current time instead, so a bad messageTime is kept raw but
        // shown with the receive time.
        var messageTimeShort: String? = null
        var messageTime24Hour: String? = null
        if (messageTime != null) {
            try {
                messageTimeShort =
                    DateFormats.formatMessageTime(
                        0,
                        messageTime
                    )
            } catch (ex: Exception) {
                val errorLog = "handleMessage error (formatMessageTime) ==> " + ex.message
                if (5.compareTo(5) <= 0) {
                    Log.e(
                        "DEBUG",
                        errorLog
                    )
                }
            }
            try {
                messageTime24Hour =
                    DateFormats.formatMessageTime(
                        1,
                        messageTime
                    )
            } catch (ex: Exception) {
                val errorLog = "handleMessage error (formatMessageTime24Hour)  ==> " + ex.message
                if (5.compareTo(5) <= 0) {
                    Log.e(
                        "DEBUG",
                        errorLog
                    )
                }
            }
        }
        val now = Date()
        // This ISO string becomes the stored time whenever the payload has no messageTime, and it
        // is the source for the fallback short and 24-hour texts.
        val curTime: String = DateFormats.isoDateTimeFormat.format(now)
        val msg = Message(
            id,
            message,
            messageTime ?: curTime,
            messageTimeShort ?: DateFormats.formatMessageTime(
                0,
                curTime
            ),
            messageTime24Hour ?: DateFormats.formatMessageTime(
                1,
                curTime
            ),
            loginName = this.repository.preferences.readString("preference_last_login_name")
        )
        // The insert is not awaited here. The handle is kept so that DeleteUnreadJob can join it
        // later.
        val insert = scope.launch(Dispatchers.IO) { InsertMessageJob(this@MessageNotifier.repository, msg).run() }
        val activityManager = this.repository.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the single top task is requested, and an empty list leaves both flags false, which
        // leads to the notification path.
        val taskList = activityManager.getRunningTasks(1)
        var isTopAppRunning = false
        var isActiveInForeground = false
        if (taskList.size > 0) {
            if (taskList.get(0).baseActivity == Intent(
                    this.repository.context.applicationContext,
                    MainActivity::class.java
                ).component
            ) {
                isTopAppRunning = true
            }
        }
        val topLog = "isTopAppRunning: $isTopAppRunning"
        if (5.compareTo(2) <= 0) {
            Log.d(
                "DEBUG",
                topLog
            )
        }
        // Foreground needs two checks: the top task's base is MainActivity, and this app's process
        // has FOREGROUND importance. If either fails, the code falls through to the notification.
        if (isTopAppRunning) {
            val appProcessInfoList =
                (this.repository.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningAppProcesses()
            for (appInfo in appProcessInfoList) {
                if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appInfo.processName == this.repository.context.applicationInfo.processName) {
                    isActiveInForeground = true
                    break
                }
            }
            val foregroundLog = "isActiveInForeground: $isActiveInForeground"
            if (5.compareTo(2) <= 0) {
                Log.d(
                    "DEBUG",
                    foregroundLog
                )
            }
            if (isActiveInForeground) {
                // The sticky post keeps the Message for subscribers that register after this call,
                // such as a screen that the dialog brings up.
                EventBus.getDefault().postSticky(msg)

                val dialogIntent = Intent(this.repository.context.applicationContext, NotifyDialog::class.java)
                dialogIntent.putExtra("message", message)
                // NEW_TASK is needed because the repository context is not required to be an
                // Activity.
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this.repository.context.startActivity(dialogIntent)
                // This return skips the notification, the sound and DeleteUnreadJob. Only the
                // notified id is recorded, in a new scope not tied to the caller's scope.
                CoroutineScope(Dispatchers.IO).launch { NotifiedInsert(id, this@MessageNotifier.repository).run() }
                return
            }
        }
        // 靜音模式（設定鍵 2131886334）時不播放提示音
        var sound: Uri? = null
        // With mute on, sound stays null. The channel then gets a null sound, and setSound on the
        // builder is skipped.
        if (!PreferenceManager.getDefaultSharedPreferences(this.repository.context).getBoolean(this.repository.context.getString(R.string.settings_mute), false)) {
            sound = AppUtils.getSoundUri(this.repository.context, soundFile)
        }
        // 震動設定鍵 2131886336
        val channelId = ((if (PreferenceManager.getDefaultSharedPreferences(
                this.repository.context
            ).getBoolean(this.repository.context.getString(R.string.settings_mute), false)
        ) "channel_silence" else "channel_" + soundFile) + "_" + PreferenceManager.getDefaultSharedPreferences(
            this.repository.context
        ).getBoolean(this.repository.context.getString(R.string.settings_ring_vibrate), true))
        // Channels exist only from Android O. On older versions the builder's own sound, vibrate
        // and priority settings apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = this.repository.context.getString(R.string.app_name)
            val description = this.repository.context.getString(R.string.app_name)
            val importance: Int = NotificationManager.IMPORTANCE_HIGH
            val audioAttributes: AudioAttributes
            val channel = NotificationChannel(channelId, name, importance)
            channel.description = description
            // The new channel's default audio attributes are reused, so only the sound URI differs
            // between channels.
            audioAttributes = channel.audioAttributes
            channel.setSound(sound, audioAttributes)
            channel.enableLights(true)
            if (PreferenceManager.getDefaultSharedPreferences(
                    this.repository.context
                ).getBoolean(this.repository.context.getString(R.string.settings_ring_vibrate), true)
            ) {
                channel.vibrationPattern = vibrationPattern
            }
            channel.setShowBadge(true)
            val notificationManager =
                this.repository.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelLog = "CHANNEL_ID=$channelId"
            if (5.compareTo(3) <= 0) {
                Log.i(
                    "DEBUG",
                    channelLog
                )
            }
            // Creating a channel whose id already exists does not reset its sound or vibration,
            // which is why any setting change must produce a new channelId.
            notificationManager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(
            this.repository.context,
            channelId
        )
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentText(message)
        val bigText = NotificationCompat.BigTextStyle()
        bigText.bigText(message)
        builder.setStyle(bigText)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        builder.setLights(Color.RED, 100, 100)
        val intent = Intent(
            this.repository.context,
            MainActivity::class.java
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // pass a message id to an activity
        intent.putExtra("id", id)
        intent.putExtra("title", title)
        intent.putExtra("message", message)
        // The message id is the request code, so each id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras for a repeated id, and all id-0 payloads share
        // request code 0.
        val pendingIntent = PendingIntent.getActivity(
            this.repository.context,
            id,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(pendingIntent)
        val deleteIntent = Intent(
            this.repository.context,
            DeleteNotifiesService::class.java
        )
        // The action and the explicit package together address DeleteNotifiesService, which
        // receives this id and message when the user dismisses the entry.
        deleteIntent.action = "cc.quarovo.vpager.DELETE_ACTION"
        deleteIntent.putExtra("id", id)
        deleteIntent.putExtra("message", message)
        deleteIntent.`package` = this.repository.context.packageName
        val deletePendingIntent = PendingIntent.getService(
            this.repository.context,
            id,
            deleteIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setDeleteIntent(deletePendingIntent)
        builder.setAutoCancel(true)
        // Posting again under the same notificationId updates the entry without alerting a second time.
        builder.setOnlyAlertOnce(true)
        // 標題與內文相同或標題空白時不顯示標題
        if (message != title && !title.isBlank()) {
            builder.setContentTitle(title)
        }
        if (sound != null) {
            // This and setVibrate act on devices below O; on O and later the channel's settings
            // decide.
            builder.setSound(sound, AudioManager.STREAM_MUSIC)
        }
        if (PreferenceManager.getDefaultSharedPreferences(
                this.repository.context
            ).getBoolean(this.repository.context.getString(R.string.settings_ring_vibrate), true)
        ) {
            builder.setVibrate(vibrationPattern)
        }
        var notificationId = id
        val notificationManagerCompat = NotificationManagerCompat.from(this.repository.context)
        // A payload without an id gets a random slot, so it does not replace another notification.
        // A real id reuses its slot and replaces the earlier entry for that id.
        if (id == 0) {
            notificationId = Random.nextInt()
        }
        val notifyLog = "notify " + notificationId
        if (5.compareTo(3) <= 0) {
            Log.i(
                "DEBUG",
                notifyLog
            )
        }
        val notification = builder.build()
        // The flag is added after build() directly on the notification's extras, so it travels
        // with the posted notification.
        notification.extras.putBoolean("VPAGING_NOTIFICATION", true)
        notificationManagerCompat.notify(notificationId, notification)
        showNotifyToast(this.repository.context)
        // Joining the insert first ensures DeleteUnreadJob runs only after this message is in the
        // database.
        scope.launch(Dispatchers.IO) { insert.join(); DeleteUnreadJob(this@MessageNotifier.repository).run() }
        CoroutineScope(Dispatchers.IO).launch { NotifiedInsert(id, this@MessageNotifier.repository).run() }
    }
}
