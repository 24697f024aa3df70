package app.msgexport

import cc.quarovo.vpager.ui.settings.ChangePwdFragment

/**
 * Sends the old and the new password from the form and shows each result of the change with
 * ChangePwdResultHandler while the fragment's view lives.
 */
internal fun ChangePwdObserver(f: ChangePwdFragment) {
    val handler = ChangePwdResultHandler(f)
    f.passwordViewModel.changePassword(
        f.binding.edtOldPwd.text.toString(),
        f.binding.editTextPassword.text.toString()
    ).observe(f.viewLifecycleOwner) { handler(it) }
}
