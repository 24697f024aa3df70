/*
 * Copies a finished export file into the shared Downloads collection through MediaStore. After a
 * short wait it deletes existing entries whose display name starts with the fragment's file-name
 * prefix, inserts a new entry under the app's download folder and streams the file into it. It
 * depends on fileName and fileNamePrefix having been set by the loader first. Success launches the
 * summary dialog on the fragment's lifecycle scope and runs the file job; failure removes the new
 * entry and shows the exception text.
 */
package app.msgexport

import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.lifecycleScope
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.settings.ExportFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.OutputStream
import app.sequences.SwitchLambda
import app.ui2.showMessageDialog

class SaveToDownloadsJob(private val file: File, private val exportFragment: ExportFragment) {
    suspend fun save() {
        delay(500L)
        val deleteFileJob = SwitchLambda(9, file)
        // The trailing % makes LIKE match any name that begins with the prefix, so earlier
        // timestamps of the same export are removed.
        val selectionArgs = arrayOf("${exportFragment.fileNamePrefix}%")
        exportFragment.requireActivity().contentResolver.delete(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?",
            selectionArgs
        )
        var contentValue = ContentValues()
        contentValue.put(MediaStore.MediaColumns.DISPLAY_NAME, exportFragment.fileName)
        // Same folder name the summary dialog shows to the user.
        contentValue.put(
            MediaStore.MediaColumns.RELATIVE_PATH,
            Environment.DIRECTORY_DOWNLOADS + File.separator + exportFragment.getString(R.string.download_folder)
        )
        // If insert returns null, nothing is copied, no dialog appears and the file job never
        // runs.
        exportFragment.requireActivity().contentResolver.insert(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            contentValue
        )?.let { uri ->
            // Opened only once there is an entry to copy into, so no path leaves it open.
            val inputStream = file.inputStream()
            var outputStream: OutputStream? = null
            try {
                outputStream = exportFragment.requireActivity().contentResolver.openOutputStream(uri)
                // read returns -1 at end of file, or up to 1024 bytes per pass.
                val byteArray = ByteArray(1024)
                var readCount: Int
                while (true) {
                    readCount = inputStream.read(byteArray)
                    if (readCount == -1) {
                        break
                    }
                    // If openOutputStream returned null, the loop still drains the file but writes
                    // nothing.
                    outputStream?.write(byteArray, 0, readCount)
                    outputStream?.flush()
                }
                inputStream.close()
                outputStream?.close()
                // The summary dialog and deleteFileJob run only after the whole copy succeeds; a
                // failure logs, closes both streams, removes the partial entry and shows the error.
                exportFragment.lifecycleScope.launch(Dispatchers.Main) { ExportSummaryUpdater(exportFragment).update() }
                deleteFileJob()
            }catch (e: Exception) {
                e.printStackTrace()
                e.message?.let {
                    if (LOG_LEVEL <= LOG_ERROR) Log.e("DEBUG", it)
                }
                inputStream.close()
                outputStream?.close()
                // Removes the entry inserted above so no partial file stays in Downloads.
                exportFragment.requireActivity().contentResolver.delete(uri, null, null)
                exportFragment.lifecycleScope.launch(Dispatchers.Main) { exportFragment.showMessageDialog(e.toString()) }
            }
        }
    }
}
