/*
 * A RecyclerView scroll listener has two modes, chosen by which public constructor is used. The
 * private constructor leaves the other mode's fields null, and each branch force-unwraps only its
 * own fields. In mode 0, each vertical scroll reports the current query and first visible position
 * through the handler. In mode 1, each horizontal scroll maps the visible page to a month offset
 * from the calendar constraints' start. It stores that month as the pager's current month and
 * writes the formatted month and year into the button, which is announced for accessibility once
 * scrolling stops.
 */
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
    private val layoutManager: LinearLayoutManager?,
    private val scrollHandler: ((Scroll) -> Unit)?,
    private val uiState: StateFlow<UiState>?,
    private val monthPager: MonthPager<*>?,
    private val pagerAdapter: MonthPagerAdapter?,
    private val monthButton: MaterialButton?
) : RecyclerView.OnScrollListener() {

    constructor(layoutManager: LinearLayoutManager, scrollHandler: (Scroll) -> Unit, uiState: StateFlow<UiState>)
        : this(0, layoutManager, scrollHandler, uiState, null, null, null)

    constructor(monthPager: MonthPager<*>, pagerAdapter: MonthPagerAdapter, monthButton: MaterialButton)
        : this(1, null, null, null, monthPager, pagerAdapter, monthButton)

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (mode == 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.announceForAccessibility(monthButton!!.text)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (mode == 0) {
            val firstVisibleItemPosition = layoutManager!!.findFirstVisibleItemPosition()
            // Calls with a dy of 0, such as those after a layout pass, are not reported.
            if (dy != 0) {
                scrollHandler!!(Scroll(uiState!!.value.query, firstVisibleItemPosition))
            }
        }
        else{
            val firstPosition : Int
            // Scrolling back (dx negative) takes the first visible page, otherwise the last, so
            // the page entering in the scroll direction wins; with constraints starting in
            // January, position 2 yields March.
            if (dx < 0) {
                firstPosition = (monthPager!!.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            } else {
                firstPosition = (monthPager!!.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }

            val pageMonth = UtcDates.getDayCopy(pagerAdapter!!.calendarConstraints.start.firstOfMonth)
            pageMonth.add(Calendar.MONTH, firstPosition)
            monthPager!!.current = Month(pageMonth)

            val calendar: Calendar = UtcDates.getDayCopy(pagerAdapter.calendarConstraints.start.firstOfMonth)
            calendar.add(Calendar.MONTH, firstPosition);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            val firstOfPageMonth = UtcDates.getDayCopy(calendar)

            firstOfPageMonth.get(Calendar.MONTH)
            firstOfPageMonth.get(Calendar.YEAR)

            firstOfPageMonth.getMaximum(Calendar.DAY_OF_WEEK)
            firstOfPageMonth.getActualMaximum(Calendar.DAY_OF_MONTH)

            firstOfPageMonth.getTimeInMillis()

            // FORMAT_UTC formats the millis in UTC, so the title matches the UTC-based calendar
            // rather than the device time zone.
            val monthTitle = DateUtils.formatDateTime(
                null,
                firstOfPageMonth.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_MONTH_DAY or DateUtils.FORMAT_UTC
            )

            monthButton!!.text=monthTitle
        }
    }
}
