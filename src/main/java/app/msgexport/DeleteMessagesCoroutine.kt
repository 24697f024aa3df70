/*
 * Deletes one login's messages within a date range on the calling dispatcher, then reports success
 * on the main thread using the size of the passed list.
 */
package app.msgexport

import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteMessagesCoroutine(
    messageDao: MessageDao?,
    loginName: String?,
    fromDate: String?,
    toDate: String?,
    fragment: DateDeleteMsgFragment,
    messages: List<Message>
) {
    // Throws if messageDao is null; the appended time makes the upper bound reach the end of
    // toDate's day.
    messageDao!!.deleteMsgByDate(
        loginName, fromDate,
        "$toDate 23:59:59"
    )
    withContext(Dispatchers.Main) { deleteSuccessCoroutine(fragment, messages) }
}
