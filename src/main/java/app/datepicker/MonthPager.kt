/*
 * Holds the state a month pager works with: its list view and the month currently shown, plus the
 * month range its adapter counts from.
 */
package app.datepicker

import androidx.recyclerview.widget.RecyclerView

/**
 * A month pager as DualScrollListener's mode 1 drives it (Material keeps MaterialCalendar's pager
 * and current month private): the pager's list and the month it shows.
 */
class MonthPager<S>(val recyclerView: RecyclerView) {
    /**
     * Starts as null, so a reader must handle the case where no month has been shown yet.
     */
    var current: Month? = null
}

/** The pager's adapter: months are counted from the start of [calendarConstraints]. */
class MonthPagerAdapter(val calendarConstraints: MonthRange)

/** The range of months a pager may show, from [start]. */
class MonthRange(val start: Month)

/** One month, by its first day. */
class Month(val firstOfMonth: java.util.Calendar)
