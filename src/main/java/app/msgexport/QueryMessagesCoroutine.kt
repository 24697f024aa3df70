/*
 * Loads the user's messages for a login in a date range on the calling dispatcher, then switches
 * to the main thread to show the delete confirmation for that list.
 */
package app.msgexport

import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun queryMessagesCoroutine(
    messageDao: MessageDao,
    userId: Int,
    loginName: String?,
    fromDate: String?,
    toDate: String?,
    fragment: DateDeleteMsgFragment,
    startDisplay: CharSequence?,
    endDisplay: CharSequence?
) {
    // Uses the same 23:59:59 upper bound as deleteMessagesCoroutine, so the counted list covers
    // the same range as the later delete.
    val messages = messageDao.getAllByDate(userId, loginName,
        fromDate, "$toDate 23:59:59")

    withContext(Dispatchers.Main) {
        showDeleteConfirmCoroutine(
            messages,
            fragment,
            startDisplay,
            endDisplay,
            fromDate,
            toDate,
            messageDao,
            loginName
        )
    }

}
