/*
 * Handles clicks on message rows by the clicked view's id, reading the Message from the row root's
 * tag. The delete item opens a non-cancelable confirmation dialog whose OK button hands off to
 * ResetScrollClickListener. The forward item closes the swiped row, marks the message pinned and
 * saves it on the IO dispatcher. The check button mirrors the checkbox into the message and the
 * view model's selected list. Any other click first closes a swiped-open row, and navigates to the
 * message's detail only when the row is not swiped.
 */
package app.flow

import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.messages.MessageHolder
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.ui.message.MessageListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageClickHandler(private val receiver: MessageListFragment) : (RecyclerView.ViewHolder, View?) -> Unit {
    override fun invoke(holder: RecyclerView.ViewHolder, v: View?) {
        when (v?.id) {

            R.id.dltMenuItem -> {
                // The safe casts make this branch a no-op when the holder is not a MessageHolder
                // or its root's tag is not a Message.
                val messageHolder = holder as? MessageHolder
                val root = messageHolder?.binding?.root

                root?.apply {
                    (tag as? Message)?.apply {

                        val message = this.message
                        val listener = ResetScrollClickListener(holder, receiver, this)
                        //使用建造者模式创建dialog
                        val dialog = AlertDialog.Builder(receiver.requireActivity())
                            .setTitle(R.string.delete_title)
                            .setMessage(message)
                            .setNegativeButton(receiver.getString(R.string.cancel)) { _, _ ->

                            }
                            .setPositiveButton(receiver.getString(R.string.ok), listener)
                            .setCancelable(false)
                            .create()
                        //设置置button的颜色等
                        dialog.setOnShowListener(AlertDialogColorListener(dialog))
                        dialog.show()

                    }
                }
            }
            R.id.forwardMenuItem -> {
                // Resetting the scroll closes the swiped-open row before the message is pinned.
                holder.itemView.scrollTo(0, 0)
                val messageHolder = holder as? MessageHolder
                val root = messageHolder?.binding?.root
                root?.apply {
                    val message = tag
                    if (message is Message) run {
                        message.pinned = 1
                        val viewModel = receiver.viewModel
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            viewModel.updatePinnedMessage(message)
                        }
                    }
                }
            }
            R.id.checkButton -> {
                val messageHolder = holder as? MessageHolder
                val root = messageHolder?.binding?.root
                root?.apply {
                    ((tag as? Message)?.apply {

                        val isSelected = (v as CheckBox).isChecked
                        check = isSelected

                        // A position is kept only for a checked row with a valid binding position;
                        // unchecking, or a holder reporting -1 (NO_POSITION), stores -1.
                        checkPos = (
                            if (holder.bindingAdapter != null && isSelected && holder.bindingAdapterPosition != -1) holder.bindingAdapterPosition else -1
                        ) //store check pos
                        var selectedList = receiver.viewModel.selectedMessages
                        if (isSelected) run {
                            // The contains checks keep the selected list free of duplicates when
                            // the same box is toggled repeatedly.
                            if (!selectedList.contains(this)) {
                                selectedList.add(this)
                            }
                        } else {
                            if (selectedList.contains(this)) {
                                selectedList.remove(this)
                            }
                        }

                    })
                }
            }


            else -> {
                // A nonzero scrollX means the row is swiped open, so this click only closes it.
                if (holder.itemView.scrollX != 0) {
                    holder.itemView.scrollTo(0, 0)
                } else {
                    (v?.tag as? Message)?.apply {
                        receiver.findNavController().navigate(ShowMessageDirection(this))
                    }
                }
            }
        }
    }
}
