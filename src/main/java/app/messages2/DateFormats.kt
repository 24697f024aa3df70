/*
 * Converts date strings between the stored yyyy-MM-dd HH:mm:ss form, a dd/MM/yyyy form and
 * time-first display forms. Each function parses with one shared formatter and formats with
 * another, and gives back its input unchanged when parsing fails.
 */
package app.messages2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormats {

    val isoDateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    val time12hFormat = SimpleDateFormat("hh:mm a dd/MM/yyyy", Locale.getDefault())

    val time24hFormat = SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault())

    fun formatMessageTime(mode: Int, messageTime: String): String {
        return try {
            val parse = isoDateTimeFormat.parse(messageTime) ?: return messageTime
            // Mode 0 gives the 12-hour form with an AM/PM marker, and every other value gives the
            // 24-hour form.
            val format = if (mode == 0) time12hFormat else time24hFormat
            format.format(parse)
        } catch (_: Exception) {
            messageTime
        }
    }

    val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)

    val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    var timeFormatMode = 0

    fun formatDisplayDate(displayDate: String): String {
        return try {
            val date: Date = dateFormat.parse(displayDate) ?: return displayDate
            isoDateFormat.format(date)
        } catch (_: Exception) {
            displayDate
        }
    }

    /**
     * A null or unparsable input comes back as given.
     */
    fun toShortDate(str: String?): String? {
        return try {
            val parse = isoDateTimeFormat.parse(str) ?: return str
            dateFormat.format(parse)
        } catch (_: Exception) {
            str
        }
    }
}
