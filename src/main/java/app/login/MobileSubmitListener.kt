/*
 * Checks that the mobile field holds exactly 8 characters before asking LoginFragment's view model
 * to look up the number. On success it hides the keyboard, disables the confirm button and shows
 * the progress bar while the lookup runs.
 */
package app.login

import android.view.View
import android.widget.ProgressBar
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.login.LoginFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import app.ui2.hideKeyboard

class MobileSubmitListener(
    private val mobileEditText: TextInputEditText,
    private val fragment: LoginFragment,
    private val confirmButton: MaterialButton,
    private val progressBar: ProgressBar
) : View.OnClickListener {

    override fun onClick(view: View) {
        val text = mobileEditText.text
        // Null text or any other length, such as 7 or 9 characters, shows invalid_mobile and
        // stops. The content is not checked for digits.
        if (text == null || text.length != 8) {
            mobileEditText.error = fragment.getString(R.string.invalid_mobile)
            return
        }
        fragment.hideKeyboard(view)
        confirmButton.isEnabled = false
        progressBar.visibility = View.VISIBLE
        val viewModel = fragment.viewModel
        val mobile = mobileEditText.text.toString()
        viewModel.phoneLookup(mobile)
    }
}
