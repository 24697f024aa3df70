package app.messages2

import P3.A_2
import f.m_2

class Format24HourSetter(val context: m_2) : suspend (A_2) -> Unit {

    override suspend fun invoke(scope: A_2) {
        // The flag is set only after messages were rewritten, so an empty store is retried next
        // time.
        val noMessages = MessageTimeFormatter.refreshFormattedTimes(context)
        if (noMessages) {
            return
        }
        val editor = Q0.a_2.b.c(context).a.edit()
        editor.putBoolean("has_format_message_time_24_hour", true)
        editor.apply()
    }
}
