/*
 * Shows the post-save summary: the exported count and the folder-plus-file path are put into the
 * total_account string, which is parsed as HTML and shown in a message dialog.
 */
package app.msgexport

import android.text.Html
import android.text.Spanned
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.settings.ExportFragment
import app.ui2.showMessageDialog

class ExportSummaryUpdater(private val exportFragment: ExportFragment) {
    suspend fun update() {
        var message =
            exportFragment.requireContext().getString(
                R.string.total_account,
                exportFragment.exportedCount,
                exportFragment.getString(R.string.download_folder) + "/" + exportFragment.fileName
            )
        // Markup in the resource text becomes styled spans here.
        val spanned: Spanned = Html.fromHtml(message)
        exportFragment.showMessageDialog(
            spanned
        )
    }
}
