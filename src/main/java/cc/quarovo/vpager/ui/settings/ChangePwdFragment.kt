/*
 * Lets the user enter a new password twice, with each field capped at eight characters. The Change
 * button and the keyboard's Next action on the confirmation field both run the same checks: the
 * password is not empty, the confirmation is not empty, and the two match. Only when all three
 * pass are both fields handed to ClickActionHandler with code 1. Both fields are then cleared,
 * whether the checks failed on a mismatch or passed.
 */
package cc.quarovo.vpager.ui.settings

import android.app.ProgressDialog
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import cc.quarovo.vpager.R
import cc.quarovo.vpager.databinding.FragmentChangePwdBinding
import com.google.android.material.textfield.TextInputEditText
import autoclear.autoCleared
import app.msgexport.AuthViewModel
import app.msgexport.FragmentLambda
import androidx.lifecycle.ViewModelProvider
import ui.callbacks.ClickActionHandler

class ChangePwdFragment : Fragment() {

    var binding: FragmentChangePwdBinding by autoCleared()
    val passwordViewModel: AuthViewModel by viewModels(factoryProducer = FragmentLambda(this, 1) as () -> ViewModelProvider.Factory)
    var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = FragmentChangePwdBinding.inflate(inflater)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val editTextPassword = binding.editTextPassword
        // LengthFilter(8) cuts typed or pasted input down to 8 characters, so a 10-character paste
        // keeps only its first 8.
        editTextPassword.filters = arrayOf(InputFilter.LengthFilter(8))
        val editTextPasswordConfirm = binding.editTextPasswordConfirm
        editTextPasswordConfirm.filters = arrayOf(InputFilter.LengthFilter(8))
        // Returning true consumes the Next action so focus does not move on. Any other action
        // returns false and gets the default handling.
        editTextPasswordConfirm.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                binding.buttonChange.performClick()
                true
            }
            else {
                false
            }
        }

        binding.buttonChange.setOnClickListener {
            val password = editTextPassword.text.toString()
            val passwordConfirm = editTextPasswordConfirm.text.toString()
            // The checks run in a fixed order and the first failure returns. For example, empty
            // password plus empty confirmation flags only the password field. All three failures
            // show the same error string.
            if (TextUtils.isEmpty(password)) {
                editTextPassword.error = getString(R.string.confirmpassworderror)
                editTextPassword.requestFocus()
                moveCursorToEnd(editTextPassword)
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(passwordConfirm)) {
                editTextPasswordConfirm.error = getString(R.string.confirmpassworderror)
                editTextPasswordConfirm.requestFocus()
                moveCursorToEnd(editTextPasswordConfirm)
                return@setOnClickListener
            }
            // A mismatch such as "1234" against "1243" puts the error on the confirmation field
            // but moves focus to the first field. Both fields are then emptied so the user types
            // both again.
            if (password != passwordConfirm) {
                editTextPasswordConfirm.error = getString(R.string.confirmpassworderror)
                editTextPassword.requestFocus()
                moveCursorToEnd(editTextPassword)
                editTextPassword.setText("")
                editTextPasswordConfirm.setText("")
                return@setOnClickListener
            }
            // The handler receives the field views themselves, not the strings read above, so it
            // must read them before the fields are cleared right after onClick returns.
            ClickActionHandler(this, editTextPassword, editTextPasswordConfirm, 1).onClick(it)
            editTextPassword.setText("")
            editTextPasswordConfirm.setText("")
        }
    }

    companion object {
    /**
     * Clearing and then requesting focus makes the field gain focus again even if it already had
     * it. The selection index equals the text length, which puts the cursor after the last
     * character, or at 0 when the field is empty.
     */
    fun moveCursorToEnd(editText: TextInputEditText) {
        editText.clearFocus()
        editText.requestFocus()
        editText.setSelection(editText.text.toString().length)
    }
    }

}
