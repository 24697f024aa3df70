/*
 * Navigation directions to the calendar export screen, passing the caller's source string under
 * the "from" argument key.
 */
package app.msgexport

import android.os.Bundle
import androidx.navigation.NavDirections
import cc.quarovo.vpager.R

data class ActionExportToCalendar(val from: String) : NavDirections {
    override val actionId get() = R.id.action_exportFragment_to_exportCalendarFragment

    /**
     * Builds a new Bundle on every read.
     */
    override val arguments: Bundle get() {
        val result = Bundle()
        result.putString("from", from)
        return result
    }
}
