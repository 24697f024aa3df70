/*
 * Shows at most one snackbar at a time. A record moves from nextRecord to currentRecord and is
 * shown, and the bar's dismissal callback clears it and shows whatever is waiting. Records hold
 * only weak references, so a bar that has been collected is skipped. A single shared instance
 * posts through a handler on the main looper.
 */
package app.messaging

import android.os.Handler
import android.os.Looper
import app.messagebar.MessageBar
import app.messagebar.MessageBarRecord
import com.google.android.material.snackbar.BaseTransientBottomBar

/**
 * The one-bar-at-a-time queue of snackbars (Material's SnackbarManager is package-private): the
 * bar showing and the one waiting. A bar is shown, timed and dismissed by its own show() and
 * dismiss(); once it is gone the waiting one is shown.
 */
class MessageBarManager private constructor() {
    val lock = Any()
    val handler = Handler(Looper.getMainLooper())
    var currentRecord: MessageBarRecord? = null
    var nextRecord: MessageBarRecord? = null

    /**
     * Compares by identity, and a record whose bar has been collected never matches, not even a
     * null callback.
     */
    fun isCurrent(callback: MessageBar?): Boolean = currentRecord?.callback?.get().let { it != null && it === callback }

    /** Shows the bar again with the record's duration, which restarts its timeout. */
    fun scheduleTimeout(record: MessageBarRecord) {
        record.callback.get()?.apply { duration = record.duration }?.show()
    }

    /** Dismisses the record's bar; false when it is no longer up, so the caller shows the next. */
    fun cancelRecord(record: MessageBarRecord, event: Int): Boolean {
        val bar = record.callback.get()
        if (bar == null || !bar.isShownOrQueued) return false
        bar.dismiss()
        return true
    }

    fun showNext() {
        // With nothing waiting, currentRecord is left as it is.
        val record = nextRecord ?: return
        currentRecord = record
        nextRecord = null
        val bar = record.callback.get()
        // The waiting bar has been collected, so the slot is freed and, since nextRecord is
        // already null, nothing more is shown until a new record arrives.
        if (bar == null) {
            currentRecord = null
            return
        }
        bar.duration = record.duration
        // A callback is added each time a record is shown, and it acts only while that record is
        // still current, so a stale dismissal cannot skip the bar that follows.
        bar.addCallback(object : BaseTransientBottomBar.BaseCallback<MessageBar>() {
            override fun onDismissed(transientBottomBar: MessageBar?, event: Int) {
                // The check and the recursive showNext run under the shared lock, so the current
                // slot switches as one step.
                synchronized(lock) {
                    if (currentRecord === record) {
                        currentRecord = null
                        showNext()
                    }
                }
            }
        })
        bar.show()
    }

    companion object {
        private val instance = MessageBarManager()

        @JvmStatic
        fun getInstance(): MessageBarManager = instance
    }
}
