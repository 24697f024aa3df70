/*
 * Responds to a press in a DialogInterface by running one of several actions, picked by kind, on a
 * target cast to the matching type. The actions finish a notify dialog, clear messages, leave the
 * password change screen, save the time display mode, or open notification settings. Every kind
 * except 0 dismisses the dialog before acting, while kind 0 only calls finish on the NotifyDialog.
 * Only kind 3 uses the which argument.
 */
package T0

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import cc.quarovo.vpager.ui.dialog.NotifyDialog
import cc.quarovo.vpager.ui.message.MessageListFragment
import cc.quarovo.vpager.ui.settings.ChangePwdFragment
import cc.quarovo.vpager.ui.settings.SettingsFragment
import androidx.appcompat.app.AppCompatActivity
import message.ClearMessages
import app.security.SecurePreferences
import app.messages2.DateFormats

class DialogActionListener(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val target = this.target
        when (kind) {
            0 -> {
                val dialogFragment = target as NotifyDialog
                dialogFragment.finish()
            }
            1 -> {
                val target = target as MessageListFragment
                dialog.dismiss()
                // launchWhenStarted runs ClearMessages only while the fragment's view lifecycle is
                // at least STARTED. The coroutine is cancelled when that view lifecycle is
                // destroyed.
                target.viewLifecycleOwner.lifecycleScope.launchWhenStarted { ClearMessages(target) }
            }
            2 -> {
                val target = target as ChangePwdFragment
                dialog.dismiss()
                NavHostFragment.findNavController(target).navigateUp()
            }
            3 -> {
                val target = target as SettingsFragment
                dialog.dismiss()
                // The in-memory mode is set first so formatting changes at once, then the same
                // value is saved under show_time_type. For a list dialog, which is the position of
                // the tapped item, and it is stored as-is.
                DateFormats.timeFormatMode = which
                SecurePreferences.factory.get(target.requireContext()).writeInt(which, "show_time_type")
            }
            else -> {
                val target = target as AppCompatActivity
                dialog.dismiss()
                // Open the app's notification settings, falling back to the app details screen
                try {
                    // The package and uid are passed both under the platform extra names and under
                    // app_package and app_uid, which are the names older Android releases read for
                    // this settings screen.
                    target.startActivity(
                        Intent()
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                            .putExtra("android.provider.extra.APP_PACKAGE", target.getPackageName())
                            .putExtra("android.provider.extra.CHANNEL_ID", target.getApplicationInfo().uid)
                            .putExtra("app_package", target.getPackageName())
                            .putExtra("app_uid", target.getApplicationInfo().uid)
                    )
                } catch (e: Exception) {
                    // If startActivity throws, for example because no activity handles the
                    // notification settings action, this package's app details page is opened
                    // instead. An exception from this second call is not caught.
                    e.printStackTrace()
                    target.startActivity(
                        Intent()
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                            .setData(Uri.fromParts("package", target.getPackageName(), null))
                    )
                }
            }
        }
    }
}
