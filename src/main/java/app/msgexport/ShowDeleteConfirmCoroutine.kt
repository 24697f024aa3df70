/*
 * Shows the confirmation step of a date-range delete on the main thread. An empty list ends with a
 * no-result message dialog. Otherwise a non-cancelable dialog shows the message count in its title
 * and the two display dates in its body. Cancel just closes it, and Done hands the DAO, range,
 * login and list to DeleteMessagesDialogListener.
 */
package app.msgexport

import androidx.appcompat.app.AlertDialog
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment
import app.ui2.showMessageDialog

suspend fun showDeleteConfirmCoroutine(
    messages: List<Message>,
    fragment: DateDeleteMsgFragment,
    startDisplay: CharSequence?,
    endDisplay: CharSequence?,
    fromDate: String?,
    toDate: String?,
    messageDao: MessageDao,
    loginName: String?
) {
    if (messages.isEmpty()) {
        fragment.showMessageDialog(
            fragment.getString(R.string.no_find_result)
        )
        return
    }
    val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
    dialogBuilder.setCancelable(false)
    dialogBuilder.setTitle(
        String.format(
            fragment.getString(R.string.delete_message_size),
            messages.size
        ) + "\uff1f"
    )
    // A null display value is concatenated as the text null.
    val message = fragment.getString(R.string.date_range) + ": " + startDisplay + "\n" +
            fragment.getString(R.string.compose_endDate) + ": " + endDisplay + "\n"
    dialogBuilder.setMessage(message)
    dialogBuilder.setNegativeButton(R.string.cancel, null)
    // fromDate, toDate and loginName are forced non-null when the dialog is built, so a null
    // throws before the user confirms.
    dialogBuilder.setPositiveButton(
        R.string.done, DeleteMessagesDialogListener(
            messageDao,
            fragment,
            fromDate!!,
            toDate!!,
            loginName!!,
            messages
        )
    )
    dialogBuilder.show()
}
