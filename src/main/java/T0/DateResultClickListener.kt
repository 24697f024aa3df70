package T0

import O0.s_2
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.I_2
import androidx.lifecycle.Lifecycle
import cc.quarovo.vpager.ui.dialog.CalendarDialogFragment
import h0.B_2
import i1.a_2
import kotlin.jvm.internal.Ref
import logging.LogLevels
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
                val format = DateFormats.messageDateFormat.format(target.element)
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
                val m = target2.m()
                val get = m.l["0"] as I_2?
                if (get != null && get.d.d >= Lifecycle.State.STARTED) {
                    get.d("0", bundle)
                } else {
                    // A newer pending result for key "0" replaces an older one.
                    m.k["0"] = bundle
                }
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Setting fragment result with key 0 and result $bundle")
                }
                target2.Y(false, false)
            }
            else -> {
                val target = this.target as B_2
                val target2 = this.extra as s_2
                a_2.s(target, target2)
            }
        }
    }
}
