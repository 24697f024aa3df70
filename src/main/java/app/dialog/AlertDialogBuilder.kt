/*
 * Lets callers configure the builder by assigning properties on alertParams. Each setter stores
 * the value and at once calls the builder's matching method, so the builder always reflects the
 * last assignment.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * AlertDialog.Builder whose parameters can be set as properties (the builder keeps its
 * AlertParams private): each one is handed on to the builder's own setter.
 */
class AlertDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    val alertParams = Params()

    /**
     * An inner class, so its setters can call the enclosing builder's own setters.
     */
    inner class Params {
        var title: CharSequence? = null
            set(value) { field = value; setTitle(value) }
        var message: CharSequence? = null
            set(value) { field = value; setMessage(value) }
        var cancelable = true
            set(value) { field = value; setCancelable(value) }
        // Text and listener are sent to setNegativeButton together, and either one re-sends the
        // current value of the other, so they can be assigned in any order.
        var negativeButtonText: CharSequence? = null
            set(value) { field = value; setNegativeButton(value, negativeButtonListener) }
        var negativeButtonListener: DialogInterface.OnClickListener? = null
            set(value) { field = value; setNegativeButton(negativeButtonText, value) }
        // The same pairing as the negative button: assigning either the text or the listener
        // re-sends both to setNeutralButton.
        var neutralButtonText: CharSequence? = null
            set(value) { field = value; setNeutralButton(value, neutralButtonListener) }
        var neutralButtonListener: DialogInterface.OnClickListener? = null
            set(value) { field = value; setNeutralButton(neutralButtonText, value) }
        var onKeyListener: DialogInterface.OnKeyListener? = null
            set(value) { field = value; setOnKeyListener(value) }
    }
}
