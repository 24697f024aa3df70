package app.login

import P3.B_2
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.b0_2
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.login.LoginFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import app.ui2.UiUtils

class MobileSubmitListener(
    private val mobileEditText: TextInputEditText,
    private val fragment: LoginFragment,
    private val confirmButton: MaterialButton,
    private val progressBar: ProgressBar
) : View.OnClickListener {

    override fun onClick(view: View) {
        val text = mobileEditText.text
        // Exactly 8 characters are required; null text is rejected too, and digits are not
        // checked.
        if (text == null || text.length != 8) {
            mobileEditText.error = fragment.o(R.string.invalid_mobile)
            return
        }
        UiUtils.hideKeyboard(fragment, view)
        // Disabling the button blocks a second submit while the lookup runs.
        confirmButton.isEnabled = false
        progressBar.visibility = View.VISIBLE
        val q_ = fragment.viewModel
        val mobile = mobileEditText.text.toString()
        B_2.n(b0_2.i(q_), null, 0, PhoneLookup(q_, mobile, null), 3)
    }
}
