/*
 * Lets the keyboard's Done action press a form's submit button. On IME_ACTION_DONE it clicks the
 * target button if it is enabled, reaching the button directly or, for the last kind, through
 * ChangePwdFragment's binding.
 */
package app.login

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import cc.quarovo.vpager.ui.settings.ChangePwdFragment
import com.google.android.material.button.MaterialButton

class EditorActionListener(private val kind: Int, private val target: Any) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (kind) {
            0 -> {
                val target = this.target as MaterialButton
                // Checking isEnabled stops Done from submitting while the button is disabled, such
                // as while LoginSubmitListener has it disabled during a request.
                if (actionId == EditorInfo.IME_ACTION_DONE && target.isEnabled) {
                    target.performClick()
                }
            }
            1 -> {
                val target = this.target as MaterialButton
                if (actionId == EditorInfo.IME_ACTION_DONE && target.isEnabled) {
                    target.performClick()
                }
            }
            2 -> {
                val target = this.target as MaterialButton
                if (actionId == EditorInfo.IME_ACTION_DONE && target.isEnabled) {
                    target.performClick()
                }
            }
            else -> {
                val target = this.target as ChangePwdFragment
                if (actionId == EditorInfo.IME_ACTION_DONE && target.binding.buttonChange.isEnabled) {
                    target.binding.buttonChange.performClick()
                }
            }
        }
        // Returning false marks the action as unhandled, so TextView's default Done handling still
        // runs after the click, including hiding the soft keyboard.
        return false
    }
}
