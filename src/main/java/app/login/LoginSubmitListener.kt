/*
 * Checks the login form when its button is clicked. If the input passes, it hides the keyboard,
 * disables the button, shows the progress bar and asks the fragment's view model to start login.
 * The private constructor stores untyped fields, and the two public constructors pick the mode:
 * password login from LoginFragment, or OTP login from LoginOTPFragment with a login name. In OTP
 * mode, usernameEditText holds the code, passwordEditText holds the fragment, and fragment holds
 * the login name.
 */
package app.login

import android.view.View
import android.widget.ProgressBar
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.login.LoginFragment
import cc.quarovo.vpager.ui.login.dialog.LoginOTPFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import app.ui2.hideKeyboard

class LoginSubmitListener private constructor(
    private val kind: Int,
    private val usernameEditText: TextInputEditText,
    private val passwordEditText: Any,
    private val loginButton: MaterialButton,
    private val progressBar: ProgressBar,
    private val fragment: Any
) : View.OnClickListener {

    constructor(
        usernameEditText: TextInputEditText,
        fragment: LoginFragment,
        passwordEditText: TextInputEditText,
        loginButton: MaterialButton,
        progressBar: ProgressBar
    ) : this(0, usernameEditText, passwordEditText, loginButton, progressBar, fragment)

    constructor(
        usernameEditText: TextInputEditText,
        passwordEditText: LoginOTPFragment,
        loginButton: MaterialButton,
        progressBar: ProgressBar,
        fragment: String
    ) : this(1, usernameEditText, passwordEditText, loginButton, progressBar, fragment)

    override fun onClick(view: View) {
        if (kind == 0) {
            // Username and password login
            val loginFragment = fragment as LoginFragment
            val pwdEditText = passwordEditText as TextInputEditText
            val username = usernameEditText.text
            // Only an empty field is rejected here, so input made only of spaces passes. The error
            // is shown on the field and nothing is sent.
            if (username != null && username.length == 0) {
                usernameEditText.error = loginFragment.getString(R.string.invalid_username)
                return
            }
            val password = pwdEditText.text
            // The username is checked first, so when both fields are empty only the username error
            // appears.
            if (password != null && password.length == 0) {
                pwdEditText.error = loginFragment.getString(R.string.invalid_password)
                return
            }
            loginFragment.hideKeyboard(view)
            loginButton.isEnabled = false
            progressBar.visibility = View.VISIBLE
            val viewModel = loginFragment.viewModel
            val user = usernameEditText.text.toString()
            val pwd = pwdEditText.text.toString()
            // Nothing is returned here, so the button stays disabled until other code, such as
            // LoginStateObserver, re-enables it.
            viewModel.attemptLogin(user, pwd)
        } else {
            // One-time password login
            val otpFragment = passwordEditText as LoginOTPFragment
            val loginName = fragment as String
            val otp = usernameEditText.text
            // The code must be exactly 6 characters long, so null text, 5 characters or 7
            // characters all show invalid_otp. Only the length is checked, not whether the
            // characters are digits.
            if (otp == null || otp.length != 6) {
                usernameEditText.error = otpFragment.getString(R.string.invalid_otp)
                return
            }
            otpFragment.hideKeyboard(view)
            loginButton.isEnabled = false
            progressBar.visibility = View.VISIBLE
            val viewModel = otpFragment.viewModel
            val otpString = usernameEditText.text.toString()
            // loginName was fixed when the listener was built, so every attempt from this listener
            // uses the same name.
            viewModel.attemptOtpLogin(loginName, otpString)
        }
    }
}
