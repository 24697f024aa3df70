/*
 * Forwards every click on a message row's views to the adapter's clickHandler, together with the
 * row's holder.
 */
package app.messages

import android.view.View

class RowClickListener(
        private val adapter: MessageListAdapter,
        private val holder: MessageHolder,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.clickHandler(holder, view)
    }
}
