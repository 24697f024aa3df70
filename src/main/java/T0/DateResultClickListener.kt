/*
 * Handles a click by either sending a date chosen in a calendar dialog back through the fragment
 * result API or navigating up. For kind 0 the Ref.LongRef is read only at click time, so whatever
 * millis it holds then are formatted and sent. The result goes to the dialog's parent
 * FragmentManager under the key "0", and any listener registered there for that key receives the
 * "date" string.
 */
package T0

import androidx.navigation.ui.AppBarConfiguration
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import cc.quarovo.vpager.ui.dialog.CalendarDialogFragment
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import kotlin.jvm.internal.Ref
import app.logging.Logger
import app.messages2.DateFormats

/**
 * Kind 0 needs a Ref.LongRef target and a CalendarDialogFragment extra; any other kind needs a
 * NavController and an AppBarConfiguration.
 */
class DateResultClickListener(private val target: Any, private val kind: Int, private val extra: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val selectedDate = this.target as Ref.LongRef
                val dialog = this.extra as CalendarDialogFragment
                val format = DateFormats.dateFormat.format(selectedDate.element)
                val message = "selected date: " + format
                if (Logger.compare(5, 2) <= 0) {
                    Log.d("DEBUG", message)
                }
                val bundle = Bundle()
                // The dialog's own arguments are copied in first so the result carries them too. A
                // "date" entry already among them is replaced by the formatted date.
                val arguments = dialog.arguments
                if (arguments != null) {
                    bundle.putAll(arguments)
                }
                bundle.putString("date", format)
                // Deliver the result "0" now if its listener is started, else keep it pending
                dialog.parentFragmentManager.setFragmentResult("0", bundle)
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "Setting fragment result with key 0 and result $bundle")
                }
                // The dialog is dismissed only after the result has been set, so the result is
                // already on the parent FragmentManager when the dialog goes away.
                dialog.dismiss()
            }
            else -> {
                val navController = this.target as NavController
                val appBarConfiguration = this.extra as AppBarConfiguration
                // navigateUp returns whether it navigated, and that value is ignored here.
                NavigationUI.navigateUp(navController, appBarConfiguration)
            }
        }
    }
}
