/*
 * Deletes either the single given message or each message in the owner's selection, through the
 * repository's DAO.
 */
package app.flow

import cc.quarovo.vpager.db.Message

class MessageDeleteJob(private val deleteAll: Boolean, private val owner: SearchViewModel, private val message: Message?) {
    suspend fun run() {
        if (!deleteAll) {
            // With a null message, nothing is deleted.
            message?.let { owner.messageRepository.messageDao.delete(it) }
        } else {
            for (it in owner.selectedMessages) {
                owner.messageRepository.messageDao.delete(it)
            }
        }
    }
}
