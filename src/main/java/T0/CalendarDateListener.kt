/*
 * Writes each day picked in a CalendarView into a shared Ref.LongRef as epoch milliseconds, so
 * other code holding the same ref can read the latest choice.
 */
package T0

import android.widget.CalendarView
import java.util.Calendar
import kotlin.jvm.internal.Ref

class CalendarDateListener(private val selectedDate: Ref.LongRef) : CalendarView.OnDateChangeListener {

    override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // Calendar.set leaves the time-of-day fields from getInstance, so the stored millis
        // include the current clock time. The month is zero-based, as CalendarView supplies it.
        calendar.set(year, month, dayOfMonth)
        selectedDate.element = calendar.timeInMillis
    }
}
