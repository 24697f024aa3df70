/*
 * Opens the calendar screen from DateDeleteMsgFragment through its navigation controller, passing
 * "START" when mode is 0 and "END" for any other mode.
 */
package app.msgexport

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment

class DateRangeClickListener : View.OnClickListener {
    private val fragment: DateDeleteMsgFragment
    private val mode: Int

    constructor(fragment: DateDeleteMsgFragment, mode: Int) {
        this.fragment = fragment
        this.mode = mode
    }

    /**
     * Each click navigates anew; the argument is the only difference between the two branches.
     */
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                NavHostFragment.findNavController(fragment).navigate(
                    ActionDateToCalendar("START")
                )
            }

            else -> {
                NavHostFragment.findNavController(fragment).navigate(
                    ActionDateToCalendar("END")
                )
            }
        }
    }
}
