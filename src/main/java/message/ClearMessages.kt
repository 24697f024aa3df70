/*
 * Suspends until the view model's deleteMessages returns, so it must be called from a coroutine.
 */
package message

import cc.quarovo.vpager.ui.message.MessageListFragment

/** Deletes the inbox's selected messages (the confirm dialog's OK). */
suspend fun ClearMessages(fragment: MessageListFragment) {
    fragment.viewModel.deleteMessages(true, null)
}
