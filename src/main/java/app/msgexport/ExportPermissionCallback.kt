/*
 * Handles the result map of a multiple-permission request before exporting. Each entry is logged
 * in turn. At the first refused permission, a toast names it and the method returns. Only when no
 * entry is refused, an empty map included, does it open the fragment's confirm dialog with the
 * held dates, login, DAO and user id.
 */
package app.msgexport

import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import app.logging.Logger
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.ExportFragment

class ExportPermissionCallback(
    val fragment: ExportFragment,
    val startDate: CharSequence,
    val endDate: CharSequence,
    val loginName: String,
    val messageDao: MessageDao,
    val userId: Int
) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(p: Map<String, Boolean>) {
        for (entry in p) {
            val msg = "key:" + entry.key.toString() + " , value:" + entry
                .value
            // only logged when the configured log level allows it
            if (Logger.compare(5, 2) <= 0) {
                Log.d("DEBUG", msg)
            }
            if (!entry.value) {
                // Returning here skips logging and checking of the remaining entries.
                Toast.makeText(fragment.requireContext(), entry.key.toString() + " reject...", Toast.LENGTH_SHORT).show()
                return
            }
        }
        fragment.showConfirmDialog(
            startDate,
            endDate,
            loginName,
            messageDao,
            userId
        )

    }
}
