/*
 * Confirms deletion of a date range. On click it collects the ids of the given messages, asks the
 * fragment's view model to delete them between the two dates, and hands the resulting LiveData to
 * DeleteResultHandler through CallbackAdapter. The which argument is ignored, so any button using
 * this listener deletes.
 */
package app.msgexport

import android.content.DialogInterface
import app.ui2.CallbackAdapter
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment

class DeleteMessagesDialogListener(messageDao: MessageDao, fragment: DateDeleteMsgFragment, startDate: String, endDate: String, loginName: String, list: List<Message>) : DialogInterface.OnClickListener {
    private val endDate: String
    private val fragment: DateDeleteMsgFragment
    private val messages: List<Message>
    private val loginName: String
    private val messageDao: MessageDao
    private val startDate: String

    init {
        this.messageDao = messageDao
        this.fragment = fragment
        this.startDate = startDate
        this.endDate = endDate
        this.loginName = loginName
        this.messages = list
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val ids = ArrayList<Int>(this.messages.size)
        for (msg in this.messages) {
            ids.add(msg.id)
        }

        val start = this.startDate

        // The end day gets " 23:59:59" appended so the range reaches that day's last second;
        // DeleteResultHandler still receives the plain endDate.
        val end = this.endDate + " 23:59:59"

        this.fragment.viewModel.deleteMessages(
            ids.toTypedArray(),
            start,
            end
        )
            .observe(
                this.fragment.getViewLifecycleOwner(), CallbackAdapter(
                    DeleteResultHandler(
                        this.messageDao,
                        this.fragment,
                        this.loginName,
                        this.startDate,
                        this.endDate,
                        this.messages
                    ),
                    7
                )
            )
    }
}
