/*
 * Fills and reads the precomputed display times kept on each stored message. refreshFormattedTimes
 * loads all messages, writes both the 12-hour and 24-hour forms from the raw time, and saves the
 * whole list back. getDisplayTime later picks the stored form that matches
 * DateFormats.timeFormatMode, and it formats the raw time on the spot when that form is empty.
 */
package app.messages2

import app.logging.Logger
import android.content.Context
import android.util.Log
import cc.quarovo.vpager.db.AppDatabase
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.db.MessageDao
import androidx.appcompat.app.AppCompatActivity
import me.leolin.shortcutbadger.ShortcutBadger

object MessageTimeFormatter {

    /** Returns true when there are no stored messages, false after reformatting and saving them. */
    internal suspend fun refreshFormattedTimes(context: AppCompatActivity): Boolean {
        val messageDao: MessageDao = AppDatabase.getInstance(context).messageDao()
        val allMessages: List<Message> = messageDao.getAllMessage()
        if (allMessages.isEmpty()) {
            return true
        }
        for (message: Message in allMessages) {
            val messageTime: String = message.messageTime
            // Messages with an empty raw time keep whatever formatted values they already hold,
            // but replaceAll still writes them back with the rest.
            if (messageTime.length == 0) {
                continue
            }
            message.formatMessageTime = DateFormats.formatMessageTime(0, messageTime)
            message.formatMessageTime24Hour = DateFormats.formatMessageTime(1, messageTime)
            val logLine = Logger.concat("message.formatMessageTime: ", message.formatMessageTime, "msg")
            if (Logger.compare(5, 3) <= 0) {
                Log.i("DEBUG", logLine)
            }
            val logLine24Hour = Logger.concat("message.formatMessageTime: ", message.formatMessageTime24Hour, "msg")
            if (Logger.compare(5, 3) <= 0) {
                Log.i("DEBUG", logLine24Hour)
            }
        }
        messageDao.replaceAll(allMessages)
        return false
    }

    @JvmStatic
    fun setBadgeCount(context: Context, count: Int) {
        // Passes the count straight to ShortcutBadger, which sets the badge on the launcher icon.
        ShortcutBadger.applyCount(context, count)
    }

    @JvmStatic
    fun getDisplayTime(message: Message): String {
        try {
            // A timeFormatMode other than 0 or 1 matches neither branch, so the raw time is
            // formatted on every call and comes out in the 24-hour form.
            val str: String? = if (DateFormats.timeFormatMode == 0 && message.formatMessageTime.length > 0) {
                message.formatMessageTime
            } else if (DateFormats.timeFormatMode == 1 && message.formatMessageTime24Hour.length > 0) {
                message.formatMessageTime24Hour
            } else {
                null
            }
            if (str == null || str.length == 0) {
                val messageTime: String = message.messageTime
                return DateFormats.formatMessageTime(DateFormats.timeFormatMode, messageTime)
            }
            return str
        } catch (e: Exception) {
            return message.messageTime
        }
    }
}
