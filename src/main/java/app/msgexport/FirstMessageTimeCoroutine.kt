/*
 * Reads the earliest message time for this user and login on the calling dispatcher. When one
 * exists, it posts a TaskRunner with code 8 and that time to the start-date button's UI queue.
 */
package app.msgexport

import app.background.TaskRunner
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.ExportFragment

suspend fun firstMessageTimeCoroutine(
    messageDao: MessageDao,
    userId: Int,
    loginName: String?,
    fragment: ExportFragment
) {
    var time =
        messageDao.getFirstMessageTime(userId, loginName)

    if (time != null) {
        fragment.binding!!.buttonStartDate.post(
            TaskRunner(
                fragment,
                8, time
            )
        )
    }
}
