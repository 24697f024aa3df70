/*
 * Navigation action to the calendar destination that passes the caller's from string as the only
 * Bundle argument, built anew on each read.
 */
package app.msgexport

import android.os.Bundle
import androidx.navigation.NavDirections
import cc.quarovo.vpager.R

data class ActionDateToCalendar(private val from: String) : NavDirections {
    override val actionId: Int
        get() = R.id.action_dateDeleteMsg_to_calendar

    override val arguments: Bundle
        get() {
            val bundle = Bundle()
            bundle.putString("from", from)
            return bundle
        }
}
