package app.flow

import android.text.format.DateUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import app.datepicker.MonthPager
import app.datepicker.Month
import app.datepicker.MonthPagerAdapter
import app.datepicker.UtcDates
import java.util.Calendar
import kotlinx.coroutines.flow.StateFlow

/**
 * Mode 0 reports scrolling of the message list, mode 1 keeps the month title of a date picker
 * in sync with its month pager.
 */
class DualScrollListener private constructor(
    private val mode: Int,
    private val targetVariable: LinearLayoutManager?,
    private val callBack: ((Scroll) -> Unit)?,
    private val source: StateFlow<UiState>?,
    private val source1: MonthPager<*>?,
    private val target1: MonthPagerAdapter?,
    private val callBack1: MaterialButton?
) : RecyclerView.OnScrollListener() {

    /**
     * List mode needs only the layout manager, the callback and the state flow, leaving the
     * calendar fields null.
     */
    constructor(lm: LinearLayoutManager, s: (Scroll) -> Unit, stateFlow: StateFlow<UiState>)
        : this(0, lm, s, stateFlow, null, null, null)

    /**
     * Month mode needs only the calendar, the pager adapter and the title button.
     */
    constructor(source1: MonthPager<*>, target1: MonthPagerAdapter, callBack1: MaterialButton)
        : this(1, null, null, null, source1, target1, callBack1)

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The new month title is announced only once scrolling has stopped, not for each frame.
        if (mode == 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.announceForAccessibility(callBack1!!.text)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (mode == 0) {
            val firstVisibleItemPosition = targetVariable!!.findFirstVisibleItemPosition()
            // Vertical movement is reported together with the current query, and calls with no
            // vertical movement are skipped.
            if (dy != 0) {
                callBack!!(Scroll(source!!.value.query, firstVisibleItemPosition))
            }
        }
        else{
            val firstPosition : Int
            // Scrolling back takes the first visible page and scrolling forward the last, so the
            // page coming into view sets the month.
            if (dx < 0) {
                firstPosition = (source1!!.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            } else {
                firstPosition = (source1!!.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }

            // The page index is a month offset from the constraints' start, so a January start and
            // position 14 give March of the following year.
            val _calendar = UtcDates.getDayCopy(target1!!.calendarConstraints.start.firstOfMonth)
            _calendar.add(Calendar.MONTH, firstPosition)
            source1!!.current = Month(_calendar)

            val calendar: Calendar = UtcDates.getDayCopy(target1.calendarConstraints.start.firstOfMonth)
            calendar.add(Calendar.MONTH, firstPosition);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            val firstOfPageMonth = UtcDates.getDayCopy(calendar)

            firstOfPageMonth.get(Calendar.MONTH)
            firstOfPageMonth.get(Calendar.YEAR)

            firstOfPageMonth.getMaximum(Calendar.DAY_OF_WEEK)
            firstOfPageMonth.getActualMaximum(Calendar.DAY_OF_MONTH)

            firstOfPageMonth.getTimeInMillis()

            // Shows month and year only, formatted in UTC so that midnight on the day copy stays
            // in the same month.
            val mouth = DateUtils.formatDateTime(
                null,
                firstOfPageMonth.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_MONTH_DAY or DateUtils.FORMAT_UTC
            )

            callBack1!!.text=mouth
        }
    }
}
