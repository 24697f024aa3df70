/*
 * Click listener for the export confirmation dialog that ignores which button fired. If loginName,
 * messageDao or userId is null it does nothing. Otherwise it converts the start and end button
 * texts with DateFormats.formatDisplayDate and runs ExportMessageLoader.load on the IO dispatcher
 * in the fragment's lifecycle scope.
 */
package app.msgexport

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.messages2.DateFormats
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.ExportFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExportConfirmListener(
    private val fragment: ExportFragment,
    private val loginName: String?,
    private val messageDao: MessageDao?,
    private val userId: Int?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (loginName == null || messageDao == null || userId == null)
            return

        val mode = DateFormats.timeFormatMode
        // binding!! throws if the fragment's view binding has been cleared; the texts are read
        // here, on the click thread, before the IO coroutine starts.
        var startDate =
            DateFormats.formatDisplayDate(fragment.binding!!.buttonStartDate.text.toString())
        var endDate =
            DateFormats.formatDisplayDate(fragment.binding!!.buttonEndDate.text.toString())
        fragment.lifecycleScope
            .launch(Dispatchers.IO) { ExportMessageLoader(
                loginName,
                startDate,
                endDate,
                messageDao,
                userId,
                fragment
            ).load(this) }
    }
}
