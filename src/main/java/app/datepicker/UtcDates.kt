/*
 * Turns calendars into UTC midnights, so days compare by date alone.
 */
package app.datepicker

import java.util.Calendar
import java.util.TimeZone

/** Day arithmetic in UTC for the month pager (Material keeps its own helper package-private). */
object UtcDates {
    /** A UTC calendar at midnight of the same year, month and day as rawCalendar. */
    fun getDayCopy(rawCalendar: Calendar): Calendar {
        val day = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // clear() drops the time fields that getInstance filled in from the current time, so the
        // copy sits at 00:00:00.000.
        day.clear()
        // Fields are read in rawCalendar's own zone: 01:00 on March 4 at UTC+2 gives March 4 UTC,
        // not March 3.
        day.set(rawCalendar.get(Calendar.YEAR), rawCalendar.get(Calendar.MONTH), rawCalendar.get(Calendar.DAY_OF_MONTH))
        return day
    }
}
