/*
 * Routes focus changes to one of three targets selected by kind: showing the keyboard for the
 * login OTP screen, updating a clear-text end icon, or updating a field's FieldState.
 */
package ui.callbacks

import android.view.View
import app.ui2.showKeyboard
import app.widget.FieldState
import app.widget.ClearTextEndIcon
import cc.quarovo.vpager.ui.login.dialog.LoginOTPFragment

class FocusChangeHandler(
    val kind: Int,
    val target: Any,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // kind decides how target is cast: 0 is a LoginOTPFragment, 1 a ClearTextEndIcon, any
        // other value a FieldState. A mismatched pair throws ClassCastException.
        when (kind) {
            0 -> {
                val fragment = target as LoginOTPFragment
                // The keyboard is shown only when focus is gained; losing focus leaves it as it
                // is.
                if (hasFocus)
                    fragment.showKeyboard(v)
            }
            1 -> {
                val presenter = target as ClearTextEndIcon
                // Runs on both gaining and losing focus, so the icon is recomputed either way.
                presenter.setIconVisible(presenter.shouldBeVisible())
            }
            else -> {
                val state = target as FieldState
                state.focused = hasFocus
                state.refreshIconState()
                // Losing focus also deactivates the field and clears pending; gaining focus
                // changes neither.
                if (!hasFocus) {
                    state.setActive(false)
                    state.pending = false
                }
            }
        }
    }
}
