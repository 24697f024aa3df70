package app.login

import android.view.View
import cc.quarovo.vpager.ui.login.LoginFragment
import app.ui2.UiUtils

/**
 * Every kind behaves the same: the keyboard opens when the view gains focus, and losing focus does
 * nothing.
 */
class LoginFocusListener(private val fragment: LoginFragment, private val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                if (hasFocus) {
                    UiUtils.showKeyboard(fragment, view)
                }
            }
            1 -> {
                if (hasFocus) {
                    UiUtils.showKeyboard(fragment, view)
                }
            }
            else -> {
                if (hasFocus) {
                    UiUtils.showKeyboard(fragment, view)
                }
            }
        }
    }
}
