/*
 * Deletes one message through the fragment's view model; the Any argument must be a Message, or
 * the cast throws.
 */
package app.flow

import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.ui.message.MessageListFragment

class MessageCheckUpdater(private val fragment: MessageListFragment, private val message: Any) {
    suspend fun run() {
        fragment.viewModel.apply {
            deleteMessages(false, message as Message)
        }
    }
}
