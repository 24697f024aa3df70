package app.msgexport

import app.ui2.UiUtils
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.settings.ExportFragment

/**
 * Tells the user there was nothing to export, using a message dialog.
 */
suspend fun exportEmptyCoroutine(fragment: ExportFragment)
{
    UiUtils.showMessageDialog(
        fragment,
        fragment.getString(R.string.export_empty)
    )
}
