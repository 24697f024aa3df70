/*
 * Observes login state updates and moves the login flow forward. Each non-null update re-enables
 * the button and hides the progress bar, then shows an error or navigates. Kind 0 takes a list of
 * strings and goes to the query screen. Kind 1 handles a LoginResult and goes to the OTP screen.
 * Other kinds, including kind 2 from the secondary constructor, go to the main screen.
 */
package app.login

import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cc.quarovo.vpager.ui.login.LoginFragment
import com.google.android.material.button.MaterialButton
import androidx.navigation.fragment.NavHostFragment
import app.ui2.showToast
import app.ui2.showErrorToast
import app.ui2.hideKeyboard

class LoginStateObserver(
    private val button: MaterialButton,
    private val progressBar: ProgressBar,
    private val fragment: Fragment,
    private val kind: Int
) : Observer<Any?> {

    /**
     * Takes the progress bar first and the button second, the reverse of the primary constructor,
     * and fixes kind to 2.
     */
    constructor(
        progressBar: ProgressBar,
        button: MaterialButton,
        fragment: LoginFragment
    ) : this(button, progressBar, fragment, 2)

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val phones = value as List<*>
                button.isEnabled = true
                progressBar.visibility = View.GONE
                NavHostFragment.findNavController(fragment).navigate(ActionLoginToQuery((phones as List<String>).toTypedArray()))
            }
            1 -> {
                // A null value returns early without touching the button or progress bar, so they
                // stay in their loading state.
                val loginResult = value as LoginResult? ?: return
                button.isEnabled = true
                progressBar.visibility = View.GONE
                // Error wins over exception, and exception wins over success. If all three are
                // null, only the button and progress bar are reset.
                when {
                    loginResult.error != null -> {
                        fragment.showToast(loginResult.error)
                    }
                    loginResult.exception != null -> {
                        fragment.showErrorToast(loginResult.exception)
                    }
                    loginResult.success != null -> {
                        NavHostFragment.findNavController(fragment).navigate(ActionLoginToOtp(loginResult.success))
                    }
                }
            }
            else -> {
                val loginResult = value as LoginResult? ?: return
                progressBar.visibility = View.GONE
                button.isEnabled = true
                // Here any result with neither an error nor an exception goes to the main screen,
                // passing success as it is. The keyboard is hidden after the navigate call.
                when {
                    loginResult.error != null -> {
                        fragment.showToast(loginResult.error)
                    }
                    loginResult.exception != null -> {
                        fragment.showErrorToast(loginResult.exception)
                    }
                    else -> {
                        NavHostFragment.findNavController(fragment).navigate(ActionLoginPwdToMain(loginResult.success))
                        fragment.hideKeyboard(null)
                    }
                }
            }
        }
    }
}
