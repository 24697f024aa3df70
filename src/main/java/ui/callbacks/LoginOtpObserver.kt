/*
 * Observes login results for the OTP screen. It stops the loading indicator and re-enables the
 * login button, then shows the error text, shows the exception, or navigates to the message query
 * screen with the success text.
 */
package ui.callbacks

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import app.login.LoginResult
import androidx.navigation.fragment.NavHostFragment
import app.ui2.showToast
import app.ui2.showErrorToast
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.login.dialog.LoginOTPFragment
import com.google.android.material.button.MaterialButton

class LoginOtpObserver(
    val loadingProgressBar: ProgressBar,
    val loginButton: MaterialButton,
    val fragment: LoginOTPFragment) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // A null value returns before any UI change, leaving the progress bar and button
        // untouched; a non-null value of another type throws ClassCastException.
        val loginResult = value as LoginResult? ?: return
        loadingProgressBar.visibility = View.GONE
        loginButton.isEnabled = true

        val error = loginResult.error
        // error takes precedence over exception. success is read only when both are null, and is
        // passed as the "welcome" argument even if null.
        if (error != null) {
            fragment.showToast(error)
        } else {
            val exception = loginResult.exception
            if (exception != null) {
                fragment.showErrorToast(exception)
            } else {
                val navController = NavHostFragment.findNavController(fragment)
                val bundle = Bundle()
                bundle.putString("welcome", loginResult.success)
                navController.navigate(R.id.action_LoginOTPFragment_to_QueryMessageFragment, bundle)
            }
        }
    }
}
