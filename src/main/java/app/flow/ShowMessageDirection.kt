/*
 * A navigation action from an inbox row to the message screen that carries the tapped message.
 */
package app.flow

import android.os.Bundle
import androidx.navigation.NavDirections
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.Message

/** Inbox row → message screen, carrying the message. */
class ShowMessageDirection(private val message: Message) : NavDirections {
    override val actionId: Int
        get() = R.id.action_messageListFragment_to_messageFragment

    /**
     * Builds a new Bundle on each read; the receiving screen must declare its argument under the
     * key "message".
     */
    override val arguments: Bundle
        get() = Bundle().apply { putParcelable("message", message) }
}
