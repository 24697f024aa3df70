/*
 * Reacts to repository results from a delete request on the date-delete fragment. Success, error
 * and failed results all start the local database deletion on a background dispatcher. FlagState
 * drives a progress dialog stored on the fragment, and LogoutResult shows an error dialog with its
 * message. Any other result is ignored. The handler only carries the values the delete needs and
 * keeps no state of its own.
 */
package app.msgexport

import android.app.ProgressDialog
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.auth.ErrorResult
import app.auth.FailedResult
import app.auth.FlagState
import app.auth.LogoutResult
import app.auth.RepositoryResult
import app.auth.SuccessResult
import app.ui2.showErrorDialog
import app.logging.Logger
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment
import cc.quarovo.vpager.db.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class DeleteResultHandler(
    val messageDao: MessageDao,
    val fragment: DateDeleteMsgFragment,
    val loginName: String?,
    val fromDate: String?,
    val toDate: String?,
    val messages: List<Message>,
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        // Any p1 that is not a RepositoryResult, null included, throws ClassCastException here.
        val result = p1 as RepositoryResult

        if (result is SuccessResult || result is ErrorResult || result is FailedResult) {
            val msg = "deleteMessage result = $result"
            // only logged when the configured log level allows it
            if (Logger.compare(5, 2) <= 0) {
                Log.d("DEBUG", msg)
            }
            // Runs on Dispatchers.Default so the DAO call stays off the main thread, and in the
            // fragment's lifecycle scope so it is cancelled with the fragment.
            fragment.lifecycleScope.launch(Dispatchers.Default) {
                deleteMessagesCoroutine(
                    messageDao,
                    loginName,
                    fromDate,
                    toDate,
                    fragment,
                    messages
                )
            }
        } else if (result is FlagState) {

            if (result.loading) {
                // The dialog is created once, with indeterminate false and cancelable true, and
                // stays on the fragment for reuse by later loading flags.
                if (fragment.progressDialog == null) {
                    fragment.progressDialog = ProgressDialog.show(
                        fragment.requireContext(),
                        fragment.getString(R.string.deleting),
                        fragment.getString(R.string.wait),
                        false,
                        true
                    )
                }

                // A dialog just created by show() is already visible, so it is dismissed and shown
                // again; either way it is visible after this block.
                if (fragment.progressDialog?.isShowing == true) {
                    fragment.progressDialog?.dismiss()
                }

                fragment.progressDialog?.show()
            } else {
                // The safe call makes a not-loading flag that arrives before any dialog exists a
                // no-op; the dismissed dialog object is kept for reuse.
                fragment.progressDialog?.dismiss()
            }

        } else if (result is LogoutResult) {

            // runBlocking holds the calling thread until showErrorDialog returns.
            runBlocking {
                showErrorDialog(
                    fragment,
                    0,
                    result.message
                )
            }

        }


    }
}
