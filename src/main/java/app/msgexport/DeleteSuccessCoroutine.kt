/*
 * Shows a message dialog reporting a deletion, with the size of the given list formatted into the
 * delete_multiple_successful string.
 */
package app.msgexport

import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment
import app.ui2.showMessageDialog

suspend fun deleteSuccessCoroutine(
    fragment: DateDeleteMsgFragment,
    messages: List<Message>
) {
    fragment.showMessageDialog(String.format(
            fragment.getString(R.string.delete_multiple_successful),
            messages.size
        )
    )
}
