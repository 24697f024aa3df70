/*
 * Exports stored messages between two chosen dates into a text file under a Downloads folder named
 * after the app. Dates arrive through fragment result key "0" and fill the start and end buttons,
 * and the start date is prefilled from the first stored message. Confirm goes to
 * DateOrExportClickListener. showConfirmDialog, on OK, runs ExportMessageLoader on the IO
 * dispatcher with this fragment. exportMessages writes a given list to the file named by the
 * fileName field on the disk executor, then runs a completion step on the main thread. fileName is
 * read but never assigned in this class, so it must be set before exportMessages runs.
 */
package cc.quarovo.vpager.ui.settings

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.fragment.app.setFragmentResultListener
import app.auth.BackgroundTask
import app.messages2.DateFormats
import app.msgexport.ExportDateRangeClickListener
import app.msgexport.ExportFileFilter
import app.sequences.SwitchLambda
import app.msgexport.DateOrExportClickListener
import app.msgexport.ExportMessageLoader
import app.msgexport.WorkRunnable
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.AppDatabase
import cc.quarovo.vpager.db.MessageDao
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.messages2.AppExecutors
import app.permissions.PermissionRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.security.SecurePreferences
import cc.quarovo.vpager.databinding.DialogBinding
import java.io.File
import java.io.FileFilter

class ExportFragment : BaseFragment() {
    /**
     * Has four %s slots, so format("a", "b", "c", "d") gives "a_b_c_d.txt".
     */
    val fileNameFormat = "%s_%s_%s_%s.txt"
    var fileNamePrefix = ""
    var messageDao: MessageDao? = null
    /**
     * The binding is nullable and cleared in onDestroyView. Callbacks that use safe calls on it do
     * nothing once the view is gone.
     */
    var binding: DialogBinding? = null
    var exportedCount = 0
    var fileName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because result launchers must be registered before the fragment
        // is started; the callback hands the result to the export's permission callback.
        PermissionRequester.messPermissionLauncher = registerForActivityResult(RequestMultiplePermissions()) { PermissionRequester.messDialogListener?.onActivityResult(it) }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DialogBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference here keeps the destroyed view hierarchy from being held until the
        // fragment itself is destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Receives the date chosen in the date picker dialog
        setFragmentResultListener("0") { _, bundle ->
            val date = bundle.getString("date")
            // A "from" of exactly "START" fills the start button. Every other value, including
            // null, fills the end button.
            if (bundle.getString("from") == "START") {
                binding?.buttonStartDate?.text = date
            } else {
                binding?.buttonEndDate?.text = date
            }
        }
        val context: Context = requireContext()
        val userId = SecurePreferences.getInstance(context.applicationContext).readString("preference_last_login_name")
        val maxMsg = SecurePreferences.getInstance(requireContext().applicationContext)
            .preferences.getInt("maxMsg", 99999999)
        val dao = AppDatabase.getInstance(requireContext()).messageDao()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Start date defaults to the date of the first stored message
            messageDao = dao
            val firstMessage = dao.getFirstMessageTime(maxMsg, userId)
            withContext(Dispatchers.Main) {
                binding?.buttonStartDate?.text = DateFormats.toShortDate(firstMessage)
            }
        }
        // onCreateView has just assigned binding, so the !! calls here find it non-null.
        binding!!.buttonEndDate.post { binding?.root?.fullScroll(View.FOCUS_DOWN) }
        binding!!.buttonStartDate.setOnClickListener {
            ExportDateRangeClickListener(this, 0).onClick(it)
        }
        binding!!.buttonEndDate.setOnClickListener {
            ExportDateRangeClickListener(this, 1).onClick(it)
        }
        binding!!.buttonConfirm.setOnClickListener {
            // Receives the user id, DAO and limit read above, with the user id first.
            DateOrExportClickListener(this, userId, dao, maxMsg).onClick(it)
        }
    }


    /**
     * userId and dao are dereferenced with !! only when OK is pressed, so they must be non-null by
     * then. maxMsg is passed on as it is.
     */
    fun showConfirmDialog(
        startDate: CharSequence?, endDate: CharSequence?, userId: String?, dao: MessageDao?, maxMsg: Int?
    ) {
        // Not cancelable: only Cancel or OK closes it. OK exports the messages of these dates.
        MaterialAlertDialogBuilder(requireContext()).setCancelable(false).setTitle(
            getString(R.string.ensure) + "？"
        ).setMessage(
            "${getString(R.string.startDate)}: $startDate\n${getString(R.string.endDate)}: $endDate"
        ).setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    // Both date texts go through formatDisplayDate before loading. load gets the
                    // coroutine scope, which belongs to the view lifecycle and is cancelled with
                    // the view.
                    ExportMessageLoader(userId!!, DateFormats.formatDisplayDate("$startDate"), DateFormats.formatDisplayDate("$endDate"), dao!!, maxMsg, this@ExportFragment).load(this)
                }
            }.show()
    }

    /**
     * messages may be null and is passed unchanged to WorkRunnable. The same writer is used on
     * both branches with code 0.
     */
    fun exportMessages(messages: List<*>?) {
        // From Android 10 (API 29) on, the file is written in the app-specific Downloads dir and
        // then copied to the shared Downloads; older versions write to the shared Downloads path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // getExternalFilesDir returns null when shared storage is unavailable. In that case
            // nothing is written and no completion runs.
            val externalFilesDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            if (externalFilesDir != null) {
                // For example, the files dir path + "/Download/" + the app name, with fileName
                // placed inside it.
                val path = externalFilesDir.absolutePath + File.separator + getString(R.string.app_name)
                val dir = File(path)
                if (!dir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    dir.mkdirs()
                }

                val file = File(dir, fileName)
                val onComplete = {
                    BackgroundTask(this, 2, file).invoke()
                }
                // The write runs on the disk executor, off the main thread. The completion
                // callback is the only step that goes back to the UI thread.
                AppExecutors.getInstance().diskIO.execute {
                    // Each message is written as "time,message", one per line; once written,
                    // onComplete runs on the main thread if the fragment is still attached.
                    WorkRunnable(file, messages, { activity?.runOnUiThread { onComplete() } }, this, 0).run()
                }
            }
        } else {
            // For example, the external storage root + "/Download/" + the app name.
            val path = Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + getString(R.string.app_name)
            val dir = File(path)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // Removes a previous export with the same name
            val fileFilter = ExportFileFilter(this)
            // listFiles returns null if the folder cannot be listed, and the safe call then skips
            // deletion.
            val oldFiles = dir.listFiles(fileFilter)
            oldFiles?.forEach { it.delete() }
            val file = File(dir.absolutePath + File.separator + fileName)
            // Unlike the Q and later branch, this completion is not given the written file.
            val onComplete = {
                SwitchLambda(10, this).invoke()
            }
            AppExecutors.getInstance().diskIO.execute {
                // If the fragment has been detached, activity is null and the completion is
                // skipped even though the file was written.
                WorkRunnable(file, messages, { activity?.runOnUiThread { onComplete() } }, this, 0).run()
            }
        }
    }

}
