/*
 * Every click only dismisses the dialog; both the pressed button and kind go unused.
 */
package app.ui2

import android.content.DialogInterface

/** A dialog button that only closes the dialog; kind tells the buttons that use it apart. */
class DismissListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
