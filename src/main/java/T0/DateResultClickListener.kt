package T0

import androidx.navigation.ui.AppBarConfiguration as s_2
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import cc.quarovo.vpager.ui.dialog.CalendarDialogFragment
import androidx.navigation.NavController as B_2
import androidx.navigation.ui.NavigationUI as a_2
import kotlin.jvm.internal.Ref
import app.logging.Logger2 as LogLevels
import app.messages2.DateFormats

/**
 * Kind 0 needs a Ref.LongRef target and a CalendarDialogFragment extra; any other kind needs B_2
 * and s_2.
 */
class DateResultClickListener(private val target: Any, private val kind: Int, private val extra: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val target = this.target as Ref.LongRef
                val target2 = this.extra as CalendarDialogFragment
                // The same formatted string is logged and returned under "date".
                val format = DateFormats.dateFormat.format(target.element)
                val message = "selected date: " + format
                if (LogLevels.compare(5, 2) <= 0) {
                    Log.d("DEBUG", message)
                }
                val bundle = Bundle()
                val arguments = target2.arguments
                // The dialog's own arguments travel with the result, and "date" overwrites any
                // argument of that name.
                if (arguments != null) {
                    bundle.putAll(arguments)
                }
                bundle.putString("date", format)
                // Deliver the result "0" now if its listener is started, else keep it pending
                target2.parentFragmentManager.setFragmentResult("0", bundle)
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Setting fragment result with key 0 and result $bundle")
                }
                target2.dismiss()
            }
            else -> {
                val target = this.target as B_2
                val target2 = this.extra as s_2
                a_2.navigateUp(target, target2)
            }
        }
    }
}
