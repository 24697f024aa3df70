/*
 * Confirms a deletion by dismissing the dialog, closing the swiped row and deleting the item.
 */
package app.flow

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cc.quarovo.vpager.ui.message.MessageListFragment

class ResetScrollClickListener(private val viewHolder: RecyclerView.ViewHolder,
                               private val fragment: MessageListFragment, private val item: Any)
    : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        p0?.dismiss()
        viewHolder.itemView.scrollTo(0, 0)
        // The delete runs in the view lifecycle scope, paused until that lifecycle is started and
        // cancelled if the view is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            MessageCheckUpdater(fragment, item).run()
        }
    }
}
