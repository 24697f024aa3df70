/*
 * Looks up the earliest message time for this user and login and, only when one exists, posts a
 * TaskRunner to the start-date view.
 */
package app.msgexport

import app.background.TaskRunner
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment

internal suspend fun FirstMessageTimeLoader(messageDao: MessageDao, userId: Int, loginName: String, fragment: DateDeleteMsgFragment) {
    val firstTime = messageDao.getFirstMessageTime(userId, loginName)
    if (firstTime != null) {
        fragment.binding.textViewStartDate.post(TaskRunner(fragment, 6, firstTime))
    }
}
