package app.login

import android.view.View
import android.widget.ProgressBar
import cc.quarovo.vpager.ui.login.LoginFragment
import com.google.android.material.button.MaterialButton
import i1.a_2
import app.ui2.UiUtils

/**
 * Kind 0 takes a list of strings, kind 1 a LoginResult leading to OTP, kind 2 a LoginResult
 * leading to the main screen.
 */
class LoginStateObserver(
    private val button: MaterialButton,
    private val progressBar: ProgressBar,
    private val fragment: LoginFragment,
    private val kind: Int
) : (Any?) -> Unit {

    constructor(
        progressBar: ProgressBar,
        button: MaterialButton,
        fragment: LoginFragment
    ) : this(button, progressBar, fragment, 2)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Elements are not checked here; the cast to List<String> is unchecked.
                val success = value as List<*>
                button.isEnabled = true
                progressBar.visibility = View.GONE
                a_2.p(fragment).n(ActionLoginToQuery((success as List<String>).toTypedArray()))
            }
            1 -> {
                // A null result leaves the button disabled and the progress bar shown.
                val loginResult = value as LoginResult? ?: return
                button.isEnabled = true
                progressBar.visibility = View.GONE
                // Error wins over exception and exception over success; when all are null the
                // button is restored and nothing navigates.
                when {
                    loginResult.error != null -> {
                        UiUtils.showToast(loginResult.error, fragment)
                    }
                    loginResult.exception != null -> {
                        UiUtils.showErrorToast(fragment, loginResult.exception)
                    }
                    loginResult.success != null -> {
                        a_2.p(fragment).n(ActionLoginToOtp(loginResult.success))
                    }
                }
            }
            else -> {
                val loginResult = value as LoginResult? ?: return
                progressBar.visibility = View.GONE
                button.isEnabled = true
                when {
                    loginResult.error != null -> {
                        UiUtils.showToast(loginResult.error, fragment)
                    }
                    loginResult.exception != null -> {
                        UiUtils.showErrorToast(fragment, loginResult.exception)
                    }
                    else -> {
                        a_2.p(fragment).n(ActionLoginPwdToMain(loginResult.success))
                        UiUtils.hideKeyboard(fragment, null)
                    }
                }
            }
        }
    }
}
