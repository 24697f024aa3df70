/*
 * Writes one received message to the database through the repository's message DAO.
 */
package app.message

import cc.quarovo.vpager.db.Message

/** Stores the pushed message in the inbox table. */
class InsertMessageJob(
    private val repository: NotifyRepository,
    private val message: Message
) {
    suspend fun run() {
        this.repository.messageDao.insert(this.message)
    }
}
