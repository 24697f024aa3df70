/*
 * Recolours a dialog's positive button blue and negative button red when it is shown, once the
 * buttons exist.
 */
package app.flow

import android.content.DialogInterface
import android.graphics.Color
import androidx.appcompat.app.AlertDialog

class AlertDialogColorListener(private val dialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(p0: DialogInterface?) {
        dialog.apply {
            getButton(AlertDialog.BUTTON_POSITIVE).apply {
                setTextColor(Color.BLUE)
            }
            getButton(AlertDialog.BUTTON_NEGATIVE).apply {
                setTextColor(Color.RED)
            }
        }
    }
}
