/*
 * Accepts files whose names start with the fragment's fileNamePrefix, compared case-sensitively; a
 * null File throws.
 */
package app.msgexport

import cc.quarovo.vpager.ui.settings.ExportFragment
import java.io.File
import java.io.FileFilter

class ExportFileFilter(val fragment: ExportFragment) : FileFilter {

    override fun accept(pathname: File?): Boolean {
        return pathname!!.name.startsWith(
            fragment.fileNamePrefix, false
        )
    }
}
