/*
 * Routes one View click to one of several UI actions, chosen by the integer kind fixed at
 * construction, and casts the untyped target to the type that action needs. Each instance holds
 * one kind and one target, so the caller must pair them. A mismatched target only fails, with a
 * ClassCastException, when the click happens. The actions dismiss a calendar dialog, hide or show
 * the password login view, open search, clear a text field, toggle a dropdown, or toggle password
 * masking.
 */
package T0

import android.text.method.PasswordTransformationMethod
import android.view.View
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.dialog.CalendarDialogFragment
import cc.quarovo.vpager.ui.login.LoginFragment
import cc.quarovo.vpager.ui.message.MessageListFragment
import cc.quarovo.vpager.databinding.FragmentLoginBinding
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputLayout
import android.widget.AutoCompleteTextView

class ActionClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val target = this.target as CalendarDialogFragment
                target.dismiss()
            }
            1 -> {
                val target = this.target as LoginFragment
                target.binding.viewLoginPwd.visibility = View.GONE
                // Focus is cleared before it is requested, so the along field goes through a new
                // focus gain even if it already had focus.
                target.binding.along.clearFocus()
                target.binding.along.requestFocus()
            }
            2 -> {
                val target = this.target as FragmentLoginBinding
                // Both GONE and INVISIBLE become VISIBLE here. A view that is already visible is
                // left alone.
                if (target.viewLoginPwd.visibility != View.VISIBLE) {
                    target.viewLoginPwd.visibility = View.VISIBLE
                }
            }
            3 -> {
                val target = this.target as MessageListFragment
                // Navigates to the search destination with no arguments.
                NavHostFragment.findNavController(target).navigate(R.id.id_search_fragment, null)
            }
            4 -> {
                val target = this.target as TextInputLayout
                val editText = target.editText
                // When the field is null nothing is cleared and refreshEndIconDrawableState is not called.
                if (editText != null) {
                    editText.text?.clear()
                    // The end icon is refreshed so its drawable state matches the now empty text.
                    target.refreshEndIconDrawableState()
                }
            }
            5 -> {
                val target = this.target as AutoCompleteTextView
                // Each click flips the dropdown, closing it if it is open and opening it if it is
                // closed.
                if (target.isPopupShowing) target.dismissDropDown() else target.showDropDown()
            }
            else -> {
                // Toggle the password transformation, keeping the cursor position
                val target = this.target as TextInputLayout
                val textView = target.editText
                if (textView != null) {
                    // The cursor position is saved before the transformation is swapped, because
                    // changing transformationMethod moves the cursor. selectionEnd is -1 when
                    // there is no selection, which is why it is only restored when it is 0 or
                    // more.
                    val selectionEnd = textView.selectionEnd
                    // A null transformation shows the text as plain characters, and
                    // PasswordTransformationMethod masks it, so each click switches between the
                    // two.
                    if (target.editText?.transformationMethod is PasswordTransformationMethod) {
                        target.editText?.transformationMethod = null
                    } else {
                        target.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        target.editText?.setSelection(selectionEnd)
                    }
                    target.refreshEndIconDrawableState()
                }
            }
        }
    }
}
