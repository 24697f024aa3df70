package app.msgexport

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.messages2.DateFormats
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.ExportFragment
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExportConfirmListener(
    private val fragment: ExportFragment,
    private val loginName: String?,
    private val messageDao: MessageDao?,
    private val type: Int?
) : DialogInterface.OnClickListener {
    /**
     * which is never checked, so any button this listener is attached to starts the export.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // If any argument is missing, the click does nothing and shows no message.
        if (loginName == null || messageDao == null || type == null)
            return

        val mode = DateFormats.timeFormatMode
        // Dates are read from the button labels at click time and then converted by
        // formatDisplayDate.
        var startDate =
            DateFormats.formatDisplayDate((fragment.binding!!.buttonStartDate as MaterialButton).text.toString())
        var endDate =
            DateFormats.formatDisplayDate((fragment.binding!!.buttonEndDate as MaterialButton).text.toString())
        // The export runs on Dispatchers.IO in the fragment's lifecycle scope.
        fragment.lifecycleScope
            .launch(Dispatchers.IO) { ExportMessageLoader(
                loginName,
                startDate,
                endDate,
                messageDao,
                type,
                fragment
            ).load(this) }
    }
}
