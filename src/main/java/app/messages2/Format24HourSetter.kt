package app.messages2

import kotlinx.coroutines.CoroutineScope as A_2
import androidx.appcompat.app.AppCompatActivity as m_2
import app.security.SecurePreferences

class Format24HourSetter(val context: m_2) : suspend (A_2) -> Unit {

    override suspend fun invoke(scope: A_2) {
        // The flag is set only after messages were rewritten, so an empty store is retried next
        // time.
        val noMessages = MessageTimeFormatter.refreshFormattedTimes(context)
        if (noMessages) {
            return
        }
        val editor = SecurePreferences.getInstance(context).preferences.edit()
        editor.putBoolean("has_format_message_time_24_hour", true)
        editor.apply()
    }
}
