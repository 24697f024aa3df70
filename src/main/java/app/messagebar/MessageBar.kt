/*
 * Builds a Material transient bottom bar around a supplied content layout. It exposes what a queue
 * manager needs: the bar itself as its callback and an accessibility manager. A record type pairs
 * a duration with a weak reference to the bar.
 */
package app.messagebar

import android.content.Context
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.SnackbarContentLayout
import java.lang.ref.WeakReference

/**
 * A snackbar built the way Snackbar.make builds one (its constructor and fields are private):
 * the content layout in [parent], with the accessibility manager that decides its timeout.
 * [managerCallback] is the bar itself, as MessageBarManager records it.
 */
class MessageBar(context: Context, parent: ViewGroup, content: SnackbarContentLayout,
    callback: com.google.android.material.snackbar.ContentViewCallback) :
    BaseTransientBottomBar<MessageBar>(context, parent, content, callback) {

    /**
     * Looked up once per bar, and null when the service is not available.
     */
    val accessibilityManager: AccessibilityManager? = context.getSystemService(AccessibilityManager::class.java)

    /**
     * Returns the bar itself, so identity checks against a record's callback find it.
     */
    val managerCallback: MessageBar get() = this

    /** The bar's own layout, which holds the content layout as its first child. */
    override fun getView(): ViewGroup = super.getView() as ViewGroup

    companion object {
        /** The theme attributes that pick the Material snackbar layout. */
        @JvmField
        val ATTRS = intArrayOf(
            com.google.android.material.R.attr.snackbarButtonStyle,
            com.google.android.material.R.attr.snackbarTextViewStyle
        )
    }
}

/** A bar waiting in MessageBarManager, with how long it stays up. */
class MessageBarRecord(var duration: Int, callback: MessageBar?) {
    /**
     * A weak reference, so a queued record does not keep a dismissed bar and its views alive;
     * get() returns null once the bar has been collected.
     */
    val callback = WeakReference(callback)
}
