/*
 * Shows a date picker in a dialog, limited to dates up to today, with its cancel and done buttons
 * handled by listener objects from T0. onCreateView binds the layout, and onViewCreated wires the
 * calendar and both buttons, passing one shared LongRef to the date-change and done listeners. On
 * large font scales the text is shown one level smaller while the dialog is open. pendingFontScale
 * tells onDismiss whether a level has to be written back.
 */
package cc.quarovo.vpager.ui.dialog

import autoclear.autoCleared
import app.ui2.scaleText
import app.ui2.textScaleFactor
import T0.CalendarDateListener
import T0.ActionClickListener
import T0.DateResultClickListener
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cc.quarovo.vpager.R
import cc.quarovo.vpager.databinding.DialogCalendarViewBinding
import cc.quarovo.vpager.ui.MainActivity
import java.util.Calendar
import kotlin.jvm.internal.Ref

class CalendarDialogFragment : DialogFragment() {
    /**
     * -1 means there is nothing to restore. onDismiss resets it to -1, so a second dismiss does
     * not apply the scale again.
     */
    private var pendingFontScale = -1
    private var binding: DialogCalendarViewBinding by autoCleared()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.dialog_calendar_view, null, false)

        val viewBinding = DialogCalendarViewBinding.bind(view)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shrink the text one level while shown; onDismiss restores it
        if (MainActivity.isLargeFontScale) {
            pendingFontScale = 3
            applyFontScale(pendingFontScale - 1)
        }
        val currentDate = Calendar.getInstance().timeInMillis
        // Only dates up to today can be picked
        binding.calendar.maxDate = currentDate

        // One mutable holder is handed to both listeners. It starts with the calendar's current
        // date, so done still has a value if the user never touches the calendar.
        val selectedDate = Ref.LongRef()
        selectedDate.element = binding.calendar.date

        binding.calendar.setOnDateChangeListener(
            CalendarDateListener(selectedDate)
        )

        binding.cancel.setOnClickListener(
            ActionClickListener(0, this)
        )

        binding.done.setOnClickListener(
            DateResultClickListener(selectedDate, 0, this)
        )
    }

    /**
     * Setting config.fontScale changes the Resources the calendar draws with, not just this one
     * view, which is why the old level has to be written back on dismiss. The two buttons are
     * scaled separately from a 14f base.
     */
    private fun applyFontScale(scaleLevel: Int) {
        binding.calendar.apply {
            val config = resources.configuration
            config.fontScale = textScaleFactor(scaleLevel)
            resources.updateConfiguration(config, resources.displayMetrics)
        }
        scaleText(binding.done, 14f, scaleLevel)
        scaleText(binding.cancel, 14f, scaleLevel)
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (pendingFontScale != -1) {
            applyFontScale(pendingFontScale)
        }
        pendingFontScale = -1
        super.onDismiss(dialog)
    }
}
