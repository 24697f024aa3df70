/*
 * Applies each change-password result to ChangePwdFragment's screen. Success saves the returned
 * login and password and shows a non-cancelable confirmation, FlagState drives the change button
 * and a progress dialog, FailedResult marks the old-password field, and ErrorResult shows a toast.
 * Any other result type is ignored. The progress dialog is kept on the fragment, so one instance
 * is reused across loading cycles.
 */
package app.msgexport

import android.app.AlertDialog
import android.app.ProgressDialog
import android.widget.Toast
import app.auth.ErrorResult
import app.auth.FailedResult
import app.auth.FlagState
import app.auth.RepositoryResult
import app.auth.SuccessResult
import T0.DialogActionListener
import app.security.SecurePreferences
import app.ui2.showKeyboard
import cc.quarovo.vpager.R
import cc.quarovo.vpager.model.ResetPasswordBean
import cc.quarovo.vpager.ui.settings.ChangePwdFragment

// Observe result
class ChangePwdResultHandler(fragment: ChangePwdFragment) : Function1<RepositoryResult, Unit> {
    private val fragment: ChangePwdFragment

    init {
        this.fragment = fragment
    }

    override fun invoke(result: RepositoryResult) {
        when (result) {
            is SuccessResult -> {
                // Casts without a check, so a SuccessResult whose data is not a ResetPasswordBean
                // throws here.
                val resultData: ResetPasswordBean.Data? = (result.data as ResetPasswordBean).data
                // With null data nothing is saved, but the success dialog still appears.
                if (resultData != null) {
                    val preferences = SecurePreferences.factory.get(fragment!!.requireContext().getApplicationContext())
                    // These are the keys LoginStateCollector reads to log out, so the names must
                    // stay in step with it.
                    preferences.writeString("preference_last_login_name", resultData.login)
                    preferences.writeString("preference_last_login_pwd", resultData.password)
                }
                val message = fragment!!.getString(R.string.change_password_success)

                AlertDialog.Builder(fragment!!.requireContext())
                    .setMessage(message)
                    .setNegativeButton(
                        fragment!!.getString(R.string.dialog_ok),
                        DialogActionListener(2, fragment))
                    .setCancelable(false)
                    .show()
            }

            is FlagState -> {
                // The button stays disabled from FlagState(true) until FlagState(false).
                fragment!!.binding.buttonChange.setEnabled(!result.loading)
                if (result.loading) {
                    if (fragment!!.progressDialog == null) {
                        fragment!!.progressDialog = ProgressDialog.show(
                            fragment!!.requireContext(),
                            fragment!!.getString(R.string.dialog_loading),
                            fragment!!.getString(R.string.dialog_please_wait),
                            false,
                            true
                        )
                    }
                    val dialog = fragment!!.progressDialog
                    // An already showing dialog is dismissed and shown again, so a repeated
                    // FlagState(true) still leaves one visible dialog.
                    if ((dialog != null) && dialog!!.isShowing()) {
                        fragment!!.progressDialog?.dismiss()
                    }
                    fragment!!.progressDialog?.show()
                } else {
                    // Only dismissed, not cleared, so the next loading state reuses it.
                    fragment!!.progressDialog?.dismiss()
                }
            }

            is FailedResult -> {
                // A null message leaves the field's current error as it is.
                result.message?.let { fragment!!.binding.edtOldPwd.setError(it) }
                ChangePwdFragment.moveCursorToEnd(fragment!!.binding.edtOldPwd)
                fragment.showKeyboard(fragment!!.binding.edtOldPwd)
            }

            is ErrorResult -> {
                Toast.makeText(
                    fragment!!.requireContext(),
                    result.exception.message,
                    Toast.LENGTH_SHORT
                ).show()
                // Unlike FailedResult, the keyboard is not raised here.
                ChangePwdFragment.moveCursorToEnd(fragment!!.binding.edtOldPwd)
            }

            else -> {}
        }
    }
}
