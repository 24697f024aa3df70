/*
 * Handles the confirm click of two date-range screens, chosen by the constructor used. The delete
 * screen reads its start and end text views, and the export screen reads its start and end
 * buttons. Both paths need non-empty texts that parse with DateFormats.dateFormat and a start not
 * later than the end. Otherwise they stop silently, or show an error dialog for a reversed range.
 * Deletion then queries matching messages in a background coroutine. Export goes to the fragment's
 * confirmation dialog, and on API 23 to 28 it first requests any missing storage permissions.
 */
package app.msgexport

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.logging.Logger
import app.messages2.DateFormats
import app.permissions.PermissionRequester
import app.ui2.showMessageDialog
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment
import cc.quarovo.vpager.ui.settings.ExportFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DateOrExportClickListener : View.OnClickListener {
    /**
     * 0 when built for DateDeleteMsgFragment, 1 for ExportFragment; onClick casts fragment based
     * on it, so the two must match.
     */
    private val mode: Int
    private val fragment: Fragment
    private val loginName: String
    private val messageDao: MessageDao
    private val userId: Int

    constructor(fragment: DateDeleteMsgFragment, messageDao: MessageDao, userId: Int, loginName: String) {
        this.fragment = fragment
        this.messageDao = messageDao
        this.userId = userId
        this.loginName = loginName
        this.mode = 0
    }

    /**
     * Takes loginName second, unlike the delete constructor, which takes it last.
     */
    constructor(fragment: ExportFragment, loginName: String, messageDao: MessageDao, userId: Int) {
        this.fragment = fragment
        this.loginName = loginName
        this.messageDao = messageDao
        this.userId = userId
        this.mode = 1
    }

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val binding = (fragment as DateDeleteMsgFragment).binding

                val inputStart = binding!!.textViewStartDate.getText().trim()
                val inputEnd = binding!!.textViewEndDate.getText().trim()

                // תנאי בדיקה
                if (inputStart.length == 0 || inputEnd.length == 0) return

                try {
                    val startDate = DateFormats.dateFormat.parse(inputStart.toString())
                    // An unparsable start either throws into the catch below or, if parse returns
                    // null, ends the click with no message.
                    if (startDate == null) return
                    val endDate = DateFormats.dateFormat.parse(inputEnd.toString())

                    // after is strict, so equal start and end dates pass; only a start later than
                    // the end shows the error.
                    if (startDate.after(endDate)) {
                        fragment.showMessageDialog(
                            fragment!!.getString(R.string.error_start_end_date)
                        )
                        return
                    }
                } catch (e: Exception) {
                    // Any exception from parsing or comparing is only logged, subject to the
                    // Logger level check, and the click does nothing more.
                    val error = e.message.toString()

                    if (Logger.compare(LOG_LEVEL, LOG_ERROR) <=0)
                    Log.e(
                        "DEBUG",
                        error,
                        e
                    )
                    return
                }


                // These read the views' untrimmed text, while queryMessagesCoroutine also receives
                // the trimmed inputs.
                val fromDate = DateFormats.formatDisplayDate(binding!!.textViewStartDate.getText().toString())

                val toDate = DateFormats.formatDisplayDate(binding!!.textViewEndDate.getText().toString())

                // Runs off the main thread in the fragment's lifecycleScope, which cancels the
                // query when the fragment is destroyed.
                fragment.lifecycleScope
                    .launch(Dispatchers.Default) {
                        queryMessagesCoroutine(messageDao, userId, loginName, fromDate, toDate, fragment, inputStart, inputEnd)
                    }
            }

            else -> {
                val binding = (fragment as ExportFragment).binding

                // Same validation as the delete branch, applied to the export screen's date
                // buttons.
                val inputStart = binding!!.buttonStartDate.getText().trim()
                val inputEnd =
                    binding!!.buttonEndDate.getText().trim()

                if (inputStart.length == 0 || inputEnd.length == 0) return

                try {
                    val startDate = DateFormats.dateFormat.parse(inputStart.toString())
                    if (startDate == null) return
                    val endDate = DateFormats.dateFormat.parse(inputEnd.toString())

                    if (startDate.after(endDate)) {
                        fragment.showMessageDialog(
                            fragment!!.getString(R.string.error_start_end_date),
                        )
                        return
                    }
                } catch (e: Exception) {
                    val error = e.message.toString()

                    if (Logger.compare(LOG_LEVEL, LOG_ERROR) <=0)
                    Log.e(
                        "DEBUG",
                        error,
                        e
                    )
                    return
                }


                val os = Build.VERSION.SDK_INT

                // Only API 23 to 28 check storage permissions at runtime; for example API 21 or 30
                // go straight to the confirmation dialog.
                if ((os >= 23) && (os < 29)) {
                    // Android 6–9 storage permission flow
                    val permissionsToRequest: MutableList<String> = ArrayList()

                    val perm1 = Manifest.permission.WRITE_EXTERNAL_STORAGE
                    val perm2 = Manifest.permission.READ_EXTERNAL_STORAGE
                    val res1 = ContextCompat.checkSelfPermission(
                        fragment!!.requireContext(),
                        perm1
                    )
                    if (res1 != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(perm1)
                    }
                    val res2 = ContextCompat.checkSelfPermission(
                        fragment!!.requireContext(),
                        perm2
                    )

                    if (res2 != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(perm2)
                    }
                    // Both permissions granted means nothing to request, so export proceeds as on
                    // other API levels.
                    if (permissionsToRequest.isEmpty()) {
                        (fragment as ExportFragment).showConfirmDialog(
                            inputStart,
                            inputEnd,
                            loginName,
                            messageDao,
                            userId
                        )
                    } else {
                        (fragment as ExportFragment).messageDao = messageDao
                        // The callback gets the same range, login, DAO and user id as
                        // showConfirmDialog, and is assigned before the launch so it is set when
                        // the permission result arrives.
                        PermissionRequester.messDialogListener = ExportPermissionCallback(
                            fragment,
                            inputStart,
                            inputEnd,
                            loginName,
                            messageDao,
                            userId
                        )

                        // Only missing permissions are requested: with write granted and read
                        // denied the array holds just READ_EXTERNAL_STORAGE. Nothing is launched
                        // if no launcher is set.
                        PermissionRequester.messPermissionLauncher?.launch(
                            permissionsToRequest.toTypedArray<String>()
                        )
                    }
                } else {
                    (fragment as ExportFragment).showConfirmDialog(
                        inputStart,
                        inputEnd,
                        loginName,
                        messageDao,
                        userId
                    )
                }
            }
        }
    }
}
