/*
 * Binds a paged list of Message rows to swipeable list items. onCreateViewHolder inflates the row
 * layout, checks that each required child exists, wraps them in a MessageItemBinding and
 * MessageHolder, and attaches one RowClickListener. That listener forwards clicks on the row, its
 * two menu items and its check box to clickHandler. onBindViewHolder resets any swipe offset and,
 * for a loaded item, loadFieldData writes the time, HTML body, pin, check state and unread
 * styling. tryRefresh switches the state restoration policy from PREVENT to ALLOW at most once,
 * guarded by refreshPending.
 */
package app.messages

import android.graphics.Typeface
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.MessageItemBinding
import app.diff.ItemDiffCallback
import app.flow.MessageClickHandler
import app.messages2.MessageTimeFormatter
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter.StateRestorationPolicy
import app.views.ViewFinder
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.view.SwipeConstraintLayout

class MessageListAdapter(
        private val inflater: LayoutInflater,
        handler: MessageClickHandler
) : PagingDataAdapter<Message, RecyclerView.ViewHolder>(diffCallback) {

    companion object {

        /**
         * One callback is shared by every instance through the constructor; PagingDataAdapter uses
         * it to work out which items changed between page loads.
         */
        @JvmField
        val diffCallback = ItemDiffCallback(3)

        /** Refresh the UI once, while the adapter is still in its initial state. */
        @JvmStatic
        fun tryRefresh(adapter: MessageListAdapter) {
            // The adapter starts with PREVENT. The first call here moves it to ALLOW and sets
            // refreshPending, so any later call does nothing.
            if (adapter.stateRestorationPolicy == StateRestorationPolicy.PREVENT && !adapter.refreshPending) {
                adapter.refreshPending = true
                adapter.stateRestorationPolicy = StateRestorationPolicy.ALLOW
            }
        }
    }

    /** Refreshing the UI? */
    private var refreshPending = false

    /**
     * Exposes the paging load states (refresh, prepend, append) so observers can react to loading
     * and errors.
     */
    val loadStates = loadStateFlow

    /**
     * RowClickListener calls this with the holder and the clicked view; the view tells which of
     * the four hot fields was hit.
     */
    val clickHandler: MessageClickHandler = handler

    /**
     * Provide data size.
     */
    override fun getItemCount() = super.getItemCount()

    /**
     * Draw the fields of a SwipeConstraintLayout.
     *
     * If vw is a recycled view it may have state from a swipe left.
     * So, we scroll back to the start.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast requires every holder to come from onCreateViewHolder; a holder of any other
        // type throws ClassCastException.
        val messageHolder = holder as MessageHolder
        val vw = messageHolder.view
        if (vw.scrollX != 0) vw.scrollTo(0, 0)

        val message = getItem(position)
        // A null item is a placeholder that is not loaded yet; in that case the fields are left as
        // they are.
        if (message != null) {
            loadFieldData(messageHolder.binding, message)
        }
    }

    /**
     * Draw the fields of the MessageItemBinding.
     */
    private fun loadFieldData(
            binding: MessageItemBinding,
            message: Message
    ) {
        val root = binding.root
        // Each bind replaces the tag, so the root carries the Message it currently shows.
        root.tag = message

        val check = binding.checkBox
        check.isChecked = message.check

        // display time of the message
        val timeStr = MessageTimeFormatter.getDisplayTime(message)

        // show message datetime
        val title = binding.titleText
        title.text = timeStr

        // show message text, line breaks as HTML
        val messageStr = message.message.replace("\n", "<BR/>")
        val body = binding.bodyText
        // Html.fromHtml treats raw newlines as plain whitespace, which is why they were swapped
        // for <BR/> above: "Hi\nthere" becomes "Hi<BR/>there" and shows on two lines. Any markup
        // in the message text is rendered as well.
        body.text = Html.fromHtml(messageStr)

        // show message pinned
        val pin = binding.pinView
        // Only the value 1 shows the pin; for any other value GONE hides it and frees its space.
        if (message.pinned == 1) {
            pin.visibility = View.VISIBLE
        } else {
            pin.visibility = View.GONE
        }

        // read unread
        val unread = message.unread
        val icon = binding.unreadIcon
        if (unread) {
            icon.visibility = View.VISIBLE
            title.typeface = Typeface.DEFAULT_BOLD
            body.typeface = Typeface.DEFAULT_BOLD
        } else {
            // INVISIBLE keeps the icon's space so read and unread rows line up. Both branches set
            // the typefaces because a recycled view may still be bold.
            icon.visibility = View.INVISIBLE
            title.typeface = Typeface.DEFAULT
            body.typeface = Typeface.DEFAULT
        }
    }

    /**
     * Create the main list item.
     *
     * Click events are taken from four views:
     *   the main view,
     *   the two menu items,
     *   the check box.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.message_item, parent, false)

        // Each required child is looked up and checked in turn. The first missing one throws a
        // NullPointerException naming its resource ID, so a broken layout fails when the row is
        // created rather than when it is bound.
        val checkButton = ViewFinder.findChild(view, R.id.checkButton) as AppCompatCheckBox?
        if (checkButton == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.checkButton)}")
        }
        val contentLayout = ViewFinder.findChild(view, R.id.contentLayout) as ConstraintLayout?
        if (contentLayout == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.contentLayout)}")
        }
        val dltMenuItem = ViewFinder.findChild(view, R.id.dltMenuItem) as FrameLayout?
        if (dltMenuItem == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.dltMenuItem)}")
        }
        val unreadIcon = ViewFinder.findChild(view, R.id.unreadIcon) as ImageView?
        if (unreadIcon == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.unreadIcon)}")
        }
        val bodyText = ViewFinder.findChild(view, R.id.bodyText) as AppCompatTextView?
        if (bodyText == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.bodyText)}")
        }
        val titleText = ViewFinder.findChild(view, R.id.titleText) as AppCompatTextView?
        if (titleText == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.titleText)}")
        }
        val pinView = ViewFinder.findChild(view, R.id.pinView) as ImageView?
        if (pinView == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.pinView)}")
        }
        val forwardMenuItem = ViewFinder.findChild(view, R.id.forwardMenuItem) as FrameLayout?
        if (forwardMenuItem == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.forwardMenuItem)}")
        }
        // The inflated root itself must be a SwipeConstraintLayout; its scroll offset is what
        // onBindViewHolder resets.
        val layout = view as SwipeConstraintLayout
        val binding = MessageItemBinding(
                layout,
                checkButton,
                unreadIcon,
                bodyText,
                titleText,
                pinView
        )
        val holder = MessageHolder(binding)

        // We may receive click events on any of 4 hot fields.
        val listener = RowClickListener(this, holder)
        layout.setOnClickListener(listener)
        layout.findViewById<ViewGroup>(R.id.forwardMenuItem).setOnClickListener(listener)
        layout.findViewById<ViewGroup>(R.id.dltMenuItem).setOnClickListener(listener)
        layout.findViewById<CheckBox>(R.id.checkButton).setOnClickListener(listener)
        return holder
    }
}
