/*
 * Handles a button click for one of two screens chosen by kind. For 0 it starts sending an
 * activation code to the phone number pending in a login fragment's view model. For any other
 * value it validates a change-PIN form and, if every check passes, hides the keyboard and runs the
 * password change. host, primary and secondary are cast to the types each branch expects, so a
 * mismatched kind throws ClassCastException.
 */
package ui.callbacks

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.msgexport.FragmentLambda
import app.ui2.hideKeyboard
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.login.dialog.LoginQueryFragment
import cc.quarovo.vpager.ui.settings.ChangePwdFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class ClickActionHandler(
    val host: Fragment,
    val primary: View,
    val secondary: TextView,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = host as LoginQueryFragment
                val loadingProgressBar = primary as ProgressBar
                val confirmButton = secondary as MaterialButton
                val vm = fragment.viewModel.value
                val phone = vm.pendingPhone
                // With no pending phone the click does nothing: the progress bar and button are
                // left as they were.
                if (phone != null) {
                    loadingProgressBar.visibility = View.VISIBLE
                    confirmButton.isEnabled = false
                    // launch with default context and start mode
                    vm.sendActivationCode(phone)
                }
            }
            else -> {
                val MIN_PASSWORD_LENGTH = 4
                val fragment = host as ChangePwdFragment
                val mEdtNewPassword = primary as TextInputEditText
                val mEdtConfirmPassword = secondary as TextInputEditText
                val changePassword = FragmentLambda(fragment, 0)
                val oldText = fragment.binding.edtOldPwd.text
                val newText = mEdtNewPassword.text
                val confirmText = mEdtConfirmPassword.text
                // Checks run in this order and stop at the first failure, which moves that field's
                // cursor to the end and sets its error. For example, old "1234" and new " 12 ":
                // the new PIN trims to "12", length 2 is below 4, so only the new field gets the
                // short-PIN error.
                if (oldText != null && oldText.trim().isEmpty()) {
                    ChangePwdFragment.moveCursorToEnd(fragment.binding.edtOldPwd)
                    fragment.binding.edtOldPwd.error = fragment.getString(R.string.empty_current_pin)
                } else if (newText != null && newText.trim().isEmpty()) {
                    ChangePwdFragment.moveCursorToEnd(mEdtNewPassword)
                    mEdtNewPassword.error = fragment.getString(R.string.empty_new_pin)
                } else if (newText!!.trim().length < MIN_PASSWORD_LENGTH) {
                    ChangePwdFragment.moveCursorToEnd(mEdtNewPassword)
                    mEdtNewPassword.error = fragment.getString(R.string.short_new_pin)
                } else if (confirmText != null && confirmText.trim().isEmpty()) {
                    ChangePwdFragment.moveCursorToEnd(mEdtConfirmPassword)
                    mEdtConfirmPassword.error = fragment.getString(R.string.empty_confirm_pin)
                } else if (confirmText!!.trim().toString() != newText.trim().toString()) {
                    ChangePwdFragment.moveCursorToEnd(mEdtConfirmPassword)
                    mEdtConfirmPassword.error = fragment.getString(R.string.unmatch_new_pin)
                } else {
                    // Reached only when all five checks pass.
                    fragment.hideKeyboard(view)
                    changePassword.invoke()
                }
            }
        }
    }
}
