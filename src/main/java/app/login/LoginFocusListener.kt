/*
 * Shows the soft keyboard for a view of LoginFragment whenever that view gains focus, and does
 * nothing when focus is lost. All kinds run the same code, so kind does not change the outcome.
 */
package app.login

import android.view.View
import cc.quarovo.vpager.ui.login.LoginFragment
import app.ui2.showKeyboard

class LoginFocusListener(private val fragment: LoginFragment, private val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                if (hasFocus) {
                    fragment.showKeyboard(view)
                }
            }
            1 -> {
                if (hasFocus) {
                    fragment.showKeyboard(view)
                }
            }
            else -> {
                if (hasFocus) {
                    fragment.showKeyboard(view)
                }
            }
        }
    }
}
