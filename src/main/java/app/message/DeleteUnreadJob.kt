/*
 * Reads the unread count once and pushes it to the launcher badge.
 */
package app.message

import app.messages2.MessageTimeFormatter
import kotlinx.coroutines.flow.first

/**
 * Sets the launcher badge to the stored login's unread count, counted over the newest "maxMsg"
 * messages as DeleteNotifiesService does when a notification is dismissed.
 */
class DeleteUnreadJob(private val repository: NotifyRepository) {
    suspend fun run() {
        // first() takes the flow's current value and then cancels the flow, so the job ends
        // instead of following later changes.
        val unread = this.repository.messageDao.getUnreadCount(
            this.repository.preferences.readInt("maxMsg", 99999999),
            this.repository.preferences.readString("preference_last_login_name")
        ).first()
        MessageTimeFormatter.setBadgeCount(this.repository.context, unread.unread)
    }
}
