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
class ChangePwdResultHandler(f: ChangePwdFragment) : Function1<RepositoryResult, Unit> {
    private val f: ChangePwdFragment

    init {
        this.f = f
    }

    /**
     * Maps each repository result to the UI: a success dialog, loading state, a field error or a
     * toast. Any other result type is ignored.
     */
    override fun invoke(result: RepositoryResult) {
        when (result) {
            is SuccessResult -> {
                // The new credentials are saved only when the server returns data.
                // LoginStateCollector reads these same two keys for the next login.
                val resultData: ResetPasswordBean.Data? = (result.data as ResetPasswordBean).data
                if (resultData != null) {
                    val preferences = SecurePreferences.factory.get(f!!.requireContext().getApplicationContext())
                    preferences.writeString("preference_last_login_name", resultData.login)
                    preferences.writeString("preference_last_login_pwd", resultData.password)
                }
                val message = f!!.getString(R.string.change_password_success)

                AlertDialog.Builder(f!!.requireContext())
                    .setMessage(message)
                    .setNegativeButton(
                        f!!.getString(R.string.dialog_ok),
                        DialogActionListener(2, f))
                    .setCancelable(false)
                    .show()
            }

            is FlagState -> {
                // The submit button stays disabled while a request is in flight, which blocks a
                // second submission.
                f!!.binding.buttonChange.setEnabled(!result.loading)
                if (result.loading) {
                    // One progress dialog instance is created and then reused for later requests.
                    if (f!!.progressDialog == null) {
                        f!!.progressDialog = ProgressDialog.show(
                            f!!.requireContext(),
                            f!!.getString(R.string.dialog_loading),
                            f!!.getString(R.string.dialog_please_wait),
                            false,
                            true
                        )
                    }
                    // A dialog that is already visible is dismissed and shown again rather than
                    // being stacked.
                    val dialog = f!!.progressDialog
                    if ((dialog != null) && dialog!!.isShowing()) {
                        f!!.progressDialog?.dismiss()
                    }
                    f!!.progressDialog?.show()
                } else {
                    f!!.progressDialog?.dismiss()
                }
            }

            is FailedResult -> {
                // The server message goes on the old-password field. The cursor and keyboard
                // return there so the user can retype.
                result.message?.let { f!!.binding.edtOldPwd.setError(it) }
                ChangePwdFragment.moveCursorToEnd(f!!.binding.edtOldPwd)
                f.showKeyboard(f!!.binding.edtOldPwd)
            }

            is ErrorResult -> {
                Toast.makeText(
                    f!!.requireContext(),
                    result.exception.message,
                    Toast.LENGTH_SHORT
                ).show()
                ChangePwdFragment.moveCursorToEnd(f!!.binding.edtOldPwd)
            }

            else -> {}
        }
    }
}
