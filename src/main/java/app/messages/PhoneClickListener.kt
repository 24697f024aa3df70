/*
 * Handles a tap on one phone row. It moves the adapter's selection to this position, redraws the
 * old and new rows, then passes the phone to onPhoneSelected.
 */
package app.messages

import android.view.View

class PhoneClickListener constructor(
        private val adapter: PhoneListAdapter,
        private val position: Int,
        private val phone: String,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val prev = adapter.selected
        adapter.selected = position
        adapter.notifyItemRangeChanged(prev, 1, null)
        adapter.notifyItemRangeChanged(position, 1, null)

        adapter.onPhoneSelected.invoke(phone)
    }
}
