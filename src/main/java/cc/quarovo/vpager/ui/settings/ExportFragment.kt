package cc.quarovo.vpager.ui.settings

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.G_2
import androidx.fragment.app.z_2
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.AppDatabase
import cc.quarovo.vpager.db.MessageDao
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import executor.ExecutorHolder
import holder.ResultSinkHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.security.SecurePreferences
import viewbinding.DialogBinding
import java.io.File
import java.io.FileFilter

/**
 * Writes the user's messages to a text file under Downloads, after a confirmation dialog.
 */
class ExportFragment : BaseFragment() {
    val fileNameFormat = "%s_%s_%s_%s.txt"
    var fileNamePrefix = ""
    var messageDao: MessageDao? = null
    var binding: DialogBinding? = null
    var retryCount = 0
    var fileName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because result launchers must be registered before the fragment
        // is started; the callback ignores the result.
        ResultSinkHolder.launcher = registerForActivityResult(G_2(1)) { }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DialogBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released with the view; later callbacks use binding?. and do nothing once
        // it is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Receives the date chosen in the date picker dialog
        z_2.i(this) { _, bundle ->
            val date = bundle.getString("date")
            if (bundle.getBoolean("isStartDate")) {
                binding?.buttonStartDate?.text = date
            } else {
                binding?.buttonEndDate?.text = date
            }
        }
        val context: Context = requireContext()
        val userId = SecurePreferences.getInstance(context.applicationContext).getString("preference_last_login_name")
        val maxMsg = SecurePreferences.getInstance(requireContext().applicationContext)
            .preferences.getInt("maxMsg", 99999999)
        val dao = AppDatabase.getInstance(requireContext()).messageDao()
        // messageDao is assigned inside this IO coroutine, so it stays null until the coroutine
        // runs.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Start date defaults to the date of the first stored message
            messageDao = dao
            val firstMessage = dao.getFirstMessage(userId, maxMsg)
            withContext(Dispatchers.Main) {
                binding?.buttonStartDate?.text = firstMessage?.date
            }
        }
        // Inside onViewCreated the binding was just set by onCreateView, so !! holds for these
        // calls.
        binding!!.buttonEndDate.post { binding?.root?.fullScroll(View.FOCUS_DOWN) }
        binding!!.buttonStartDate.setOnClickListener {
            DatePickerDialogFragment.newInstance(
                isFromExportFragment = true, isStartDate = true
            ).show(childFragmentManager, "startDatePickerDialow")
        }
        binding!!.buttonEndDate.setOnClickListener {
            DatePickerDialogFragment.newInstance(
                isFromExportFragment = true, isStartDate = false
            ).show(childFragmentManager, "endDatePickerDialog")
        }
        binding!!.buttonConfirm.setOnClickListener {
            showConfirmDialog(
                binding!!.buttonStartDate.text, binding!!.buttonEndDate.text, userId, dao, maxMsg
            )
        }
    }


    fun showConfirmDialog(
        startDate: CharSequence?, endDate: CharSequence?, userId: String?, dao: MessageDao?, maxMsg: Int?
    ) {
        // Not cancelable: only Cancel or OK closes it. The dates appear only in the message; the
        // query below takes userId and maxMsg.
        MaterialAlertDialogBuilder(requireContext()).setCancelable(false).setTitle(
            getString(R.string.ensure) + "？"
        ).setMessage(
            "${getString(R.string.startDate)}: $startDate\n${getString(R.string.endDate)}: $endDate"
        ).setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    // The query runs on IO; the file write is then handed to the diskIO executor.
                    exportMessages(dao?.getMessages(userId, maxMsg))
                }
            }.show()
    }

    fun exportMessages(messages: List<*>?) {
        // Only Android 10 (API 29) uses the app-specific Downloads dir; every other version writes
        // to the shared Downloads path.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            val externalFilesDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            // getExternalFilesDir returns null when shared storage is unavailable; then nothing is
            // written and no toast appears.
            if (externalFilesDir != null) {
                val path = externalFilesDir.absolutePath + File.separator + getString(R.string.app_name)
                val dir = File(path)
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                val file = File(dir, fileName)
                val onComplete = {
                    Toast.makeText(requireContext(), file.absolutePath, Toast.LENGTH_LONG).show()
                }
                ExecutorHolder.getInstance().diskIO.execute {
                    // Each element is written with its toString, one per line; a null list gives
                    // an empty file.
                    file.printWriter().use { writer -> messages?.forEach { writer.println(it) } }
                    // activity?. skips the toast when the fragment is no longer attached.
                    activity?.runOnUiThread(onComplete)
                }
            }
        } else {
            val path = Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + getString(R.string.app_name)
            val dir = File(path)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // Removes a previous export with the same name
            val fileFilter = FileFilter { it.name == fileName }
            val oldFiles = dir.listFiles(fileFilter)
            oldFiles?.forEach { it.delete() }
            val file = File(dir.absolutePath + File.separator + fileName)
            val onComplete = {
                Toast.makeText(requireContext(), fileName, Toast.LENGTH_LONG).show()
            }
            ExecutorHolder.getInstance().diskIO.execute {
                file.printWriter().use { writer -> messages?.forEach { writer.println(it) } }
                activity?.runOnUiThread(onComplete)
            }
        }
    }

}
