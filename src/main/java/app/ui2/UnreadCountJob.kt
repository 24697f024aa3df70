package app.ui2

import android.util.Log
import app.messages2.MessageTimeFormatter
import app.logging.Logger
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.DeleteNotifiesService
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the number of unread messages and updates the application badge.
 */
class UnreadCountJob(
    private val dao: MessageDao,
    private val limit: Int,
    private val loginName: String,
    private val service: DeleteNotifiesService
) {
    /**
     * Suspends until the flow completes or the caller is cancelled; collectLatest drops a pending
     * badge update when a newer count arrives.
     */
    suspend fun run() {
        dao.getUnreadCount(
            limit,
            loginName
        ).collectLatest {
            if (Logger.compareLevels(5, 3) <= 0) Log.i("DEBUG", "getUnreadCount: ${it.unread}")
            MessageTimeFormatter.setBadgeCount(service, it.unread)
        }
    }
}
