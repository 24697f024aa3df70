package app.msgexport

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment

class DateRangeClickListener : View.OnClickListener {
    private val f: DateDeleteMsgFragment
    private val mode: Int

    constructor(f: DateDeleteMsgFragment, mode: Int) {
        this.f = f
        this.mode = mode
    }

    /**
     * Mode 0 opens the calendar with START and any other mode with END, so one listener class
     * serves both date fields.
     */
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                NavHostFragment.findNavController(f).navigate(
                    ActionDateToCalendar("START")
                )
            }

            else -> {
                NavHostFragment.findNavController(f).navigate(
                    ActionDateToCalendar("END")
                )
            }
        }
    }
}
