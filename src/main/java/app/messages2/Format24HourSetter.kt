/*
 * Runs as a coroutine body that reformats every stored message time and then records in secure
 * preferences that the 24-hour field is filled. It sets no flag when no messages exist.
 */
package app.messages2

import kotlinx.coroutines.CoroutineScope
import androidx.appcompat.app.AppCompatActivity
import app.security.SecurePreferences

class Format24HourSetter(val context: AppCompatActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val noMessages = MessageTimeFormatter.refreshFormattedTimes(context)
        if (noMessages) {
            return
        }
        val editor = SecurePreferences.getInstance(context).preferences.edit()
        editor.putBoolean("has_format_message_time_24_hour", true)
        editor.apply()
    }
}
