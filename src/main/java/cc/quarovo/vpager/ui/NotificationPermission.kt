/*
 * Keeps one permission launcher, set by register, through which requestPermission asks for
 * POST_NOTIFICATIONS; onResult just logs the outcome. showRationale's positive button hands the
 * activity to DialogActionListener kind 4, and its negative button only dismisses.
 */
package cc.quarovo.vpager.ui

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import T0.DialogActionListener
import cc.quarovo.vpager.R

/** Holds MainActivity's request for the POST_NOTIFICATIONS runtime permission. */
object NotificationPermission {
    private var launcher: ActivityResultLauncher<String>? = null

    fun register(launcher: ActivityResultLauncher<String>) {
        this.launcher = launcher
    }

    fun onResult(granted: Boolean) {
        logi("POST_NOTIFICATIONS granted=$granted")
    }

    fun requestPermission(activity: AppCompatActivity) {
        // Does nothing until register has run, since the launcher starts null; a later register
        // replaces the earlier launcher.
        launcher?.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

/** Explains why the app needs notifications; its button opens the app's notification settings. */
fun showRationale(activity: AppCompatActivity) {
    AlertDialog.Builder(activity)
        .setTitle(R.string.notification_permission_title)
        .setMessage(R.string.notification_permission_rationale)
        .setPositiveButton(R.string.open_settings, DialogActionListener(4, activity))
        .setNegativeButton(R.string.cancel, null)
        .show()
}
