/*
 * Opens the calendar screen from the export form and tells it which end of the date range to pick.
 */
package app.msgexport

import android.view.View
import androidx.navigation.fragment.findNavController
import cc.quarovo.vpager.ui.settings.ExportFragment

/**
 * Each button gets its own instance, with its type fixed at construction.
 */
class ExportDateRangeClickListener(private val fragment: ExportFragment, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Type 0 opens the calendar with "START"; any other value opens it with "END".
        when (type) {
            0 -> {
                // findNavController walks up from the fragment to its nav host and throws when the
                // fragment has none.
                fragment.findNavController()
                    .navigate(ActionExportToCalendar("START"))
            }
            else -> {
                fragment.findNavController()
                    .navigate(ActionExportToCalendar("END"))
            }
        }
    }
}
