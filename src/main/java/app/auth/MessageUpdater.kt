/*
 * Holds one message and its repository so that update() can later write that message to the local
 * database only, sending nothing to the server.
 */
package app.auth

import cc.quarovo.vpager.db.Message

class MessageUpdater {
    private val repository: MessageRepository
    private val message: Message

    constructor(repository: MessageRepository, message: Message) {
        this.repository = repository
        this.message = message
    }

    suspend fun update() {
        repository.messageDao.update(message)
    }
}
