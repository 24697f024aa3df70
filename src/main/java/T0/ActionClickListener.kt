package T0

import android.text.method.PasswordTransformationMethod
import android.view.View
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.dialog.CalendarDialogFragment
import cc.quarovo.vpager.ui.login.LoginFragment
import cc.quarovo.vpager.ui.message.MessageListFragment
import databinding.FragmentLoginBinding
import i1.a_2
import j2.c_2
import j2.h_2
import j2.t_2

/**
 * Each kind casts target to its own type, so a kind paired with the wrong target throws
 * ClassCastException on click.
 */
class ActionClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val target = this.target as CalendarDialogFragment
                target.Y(false, false)
            }
            1 -> {
                val target = this.target as LoginFragment
                target.binding.viewLoginPwd.visibility = View.GONE
                // Clearing first makes requestFocus a real focus change, so focus listeners on the
                // field fire again.
                target.binding.editMobile.clearFocus()
                target.binding.editMobile.requestFocus()
            }
            2 -> {
                val target = this.target as FragmentLoginBinding
                if (target.viewLoginPwd.visibility != View.VISIBLE) {
                    target.viewLoginPwd.visibility = View.VISIBLE
                }
            }
            3 -> {
                val target = this.target as MessageListFragment
                a_2.p(target).l(R.id.id_search_fragment, null)
            }
            4 -> {
                val target = this.target as c_2
                val editText = target.i
                // When the field is null nothing is cleared and q is not called.
                if (editText != null) {
                    editText.text?.clear()
                    target.q()
                }
            }
            5 -> {
                val target = this.target as h_2
                target.u()
            }
            else -> {
                // Toggle the password transformation, keeping the cursor position
                val target = this.target as t_2
                val textView = target.f
                if (textView != null) {
                    // A negative value means no selection and is skipped below, since setSelection
                    // rejects it.
                    val selectionEnd = textView.selectionEnd
                    if (target.f?.transformationMethod is PasswordTransformationMethod) {
                        target.f?.transformationMethod = null
                    } else {
                        target.f?.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        target.f?.setSelection(selectionEnd)
                    }
                    // Only reached when the field is non-null.
                    target.q()
                }
            }
        }
    }
}
