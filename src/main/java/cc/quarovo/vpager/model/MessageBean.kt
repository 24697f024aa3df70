/*
 * Holds a result code, a message and a nullable list of Message entries.
 */
package cc.quarovo.vpager.model

import cc.quarovo.vpager.db.Message

data class MessageBean (
    val resultCode: Int,
    val message: String,
    val data: List<Message>?
)
