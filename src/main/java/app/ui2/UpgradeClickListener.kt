package app.ui2

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import cc.quarovo.vpager.model.UpgradeData

/**
 * Opens the upgrade URL provided by [UpgradeData] when the dialog button is clicked.
 */
class UpgradeClickListener(
    private val upgrade: UpgradeData,
    private val activity: Activity
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        // Runs for whichever button was pressed, since which is ignored; a null upgradeUrl makes
        // the click do nothing.
        upgrade.upgradeUrl?.let { url ->
            activity.startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
        }
    }
}
