/*
 * Shows the export_empty string in a message dialog on the export fragment.
 */
package app.msgexport

import app.ui2.showMessageDialog
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.settings.ExportFragment

suspend fun exportEmptyCoroutine(fragment: ExportFragment)
{
    fragment.showMessageDialog(
        fragment.getString(R.string.export_empty)
    )
}
