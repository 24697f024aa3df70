/*
 * Reads one account's messages for a date range and hands them to the export fragment, after
 * setting the fragment's file name, name prefix and exported count. The name fields must be set
 * before exportMessages runs, because the save job later uses them. An empty result, or any
 * exception, launches a dialog task on the main dispatcher instead.
 */
package app.msgexport

import android.util.Log
import app.background.TaskRunner
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.ExportFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// A message is logged only when the configured level does not exceed the message's level.
internal const val LOG_LEVEL = 5
/**
 * With LOG_LEVEL at 5, info calls (3) are suppressed and error calls (5) are logged.
 */
internal const val LOG_INFO = 3
internal const val LOG_ERROR = 5

class ExportMessageLoader(
    private val accountName: String,
    private val startDate: String,
    private val endDate: String,
    private val messageDao: MessageDao,
    private val accountId: Int?,
    private val exportFragment: ExportFragment
) {
    suspend fun load(scope: CoroutineScope) {
        try {
            if (LOG_LEVEL <= LOG_INFO) Log.i("DEBUG", "read: $accountName, $startDate - $endDate")
            // A null accountId throws here; the catch below turns it into the error task.
            val msgList =
                messageDao.getAllByDate(
                    accountId!!,
                    accountName,
                    startDate,
                    "$endDate 23:59:59"
                )
            if (LOG_LEVEL <= LOG_INFO) Log.i("DEBUG", "msgList: ${msgList.size}")
            // Nothing is exported and no file name is set when the range has no messages.
            if (msgList.isEmpty()) {
                scope.launch(Dispatchers.Main) { exportEmptyCoroutine(exportFragment) }
                return
            }
            val millis = System.currentTimeMillis().toString()
            exportFragment.fileName = String.format(exportFragment.fileNameFormat, accountName, startDate, endDate, millis)
            // Drops the millis and four more trailing characters, so a 40-character name with
            // 13-digit millis keeps its first 23 characters; this prefix lets the save job find
            // older exports of the same account and range.
            exportFragment.fileNamePrefix = exportFragment.fileName.substring(0, exportFragment.fileName.length - millis.length - 4)
            exportFragment.exportedCount = msgList.size
            exportFragment.exportMessages(msgList)
        } catch (e: Exception) {
            if (LOG_LEVEL <= LOG_ERROR) Log.e("DEBUG", e.message.toString(), e)
            scope.launch(Dispatchers.Main) { TaskRunner(exportFragment, 7, e).run() }
        }
    }
}
