/*
 * Starts a password change with the form's current text and sends each result to a single handler.
 */
package app.msgexport

import cc.quarovo.vpager.ui.settings.ChangePwdFragment

/**
 * Sends the old and the new password from the form and shows each result of the change with
 * ChangePwdResultHandler while the fragment's view lives.
 */
internal fun ChangePwdObserver(fragment: ChangePwdFragment) {
    val handler = ChangePwdResultHandler(fragment)
    // The fields are read once here, so later edits are not sent. Observing with
    // viewLifecycleOwner stops delivery once the fragment's view is destroyed.
    fragment.passwordViewModel.changePassword(
        fragment.binding.edtOldPwd.text.toString(),
        fragment.binding.editTextPassword.text.toString()
    ).observe(fragment.viewLifecycleOwner) { handler(it) }
}
