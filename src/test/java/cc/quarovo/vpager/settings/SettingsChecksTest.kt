/*
 * Tests the input checks on the password change, date-range delete and export screens, reached
 * from Settings through the SettingsScreens helpers. Each refused input is read back as a field
 * error or an alert message. Each test then confirms that nothing changed: the stored password,
 * the message count or the export file name.
 */
package cc.quarovo.vpager.settings

import android.widget.TextView
import cc.quarovo.vpager.AppTestSupport
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.settings.ChangePwdFragment
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment
import cc.quarovo.vpager.ui.settings.ExportFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The input checks of the settings screens: a refused input shows its error and sends nothing. */
@RunWith(RobolectricTestRunner::class)
class SettingsChecksTest : SettingsScreens() {

    /**
     * Fills all three fields, clicks change and idles, so the check has run before the caller
     * reads the errors.
     */
    private fun ChangePwdFragment.submit(old: String, new: String, confirm: String) {
        binding.edtOldPwd.setText(old)
        binding.editTextPassword.setText(new)
        binding.editTextPasswordConfirm.setText(confirm)
        binding.buttonChange.performClick()
        idle()
    }

    /**
     * If the alert has no message view, the result is the string "null", because toString is
     * called on a null value.
     */
    private fun alertText() = latestAlert().findViewById<TextView>(android.R.id.message)?.text.toString()

    @Test
    fun passwordFormRefusesEmptyUnequalAndShortPasswords() {
        startAtSettings(login = true)
        val form = clickRow<ChangePwdFragment>(R.id.row_380)
        val fields = form.binding
        // Checks in the order the form reports them: an empty new password, an empty confirmation,
        // then a mismatch, which also clears the new field.
        form.submit("alice123", "", "")
        assertEquals(app.getString(R.string.confirmpassworderror), fields.editTextPassword.error)
        form.submit("alice123", "newpw1", "")
        assertEquals(app.getString(R.string.confirmpassworderror), fields.editTextPasswordConfirm.error)
        form.submit("alice123", "newpw1", "newpw2")
        assertEquals(app.getString(R.string.confirmpassworderror), fields.editTextPasswordConfirm.error)
        assertEquals("", fields.editTextPassword.text.toString())
        // A current password of a single space counts as empty.
        form.submit(" ", "newpw1", "newpw1")
        assertEquals(app.getString(R.string.empty_current_pin), fields.edtOldPwd.error)
        form.submit("alice123", "abc", "abc")
        assertEquals(app.getString(R.string.short_new_pin), fields.editTextPassword.error)
        // No progress dialog means no request was sent, and the stored password below is
        // unchanged.
        assertNull(form.progressDialog)
        assertEquals("alice123", prefs.readString("preference_last_login_pwd"))
    }

    @Test
    fun wrongCurrentPasswordIsRefusedByTheServerAndNothingIsStored() {
        startAtSettings(login = true)
        val form = clickRow<ChangePwdFragment>(R.id.row_380)
        form.submit("wrong1", "newpw1", "newpw1")
        // The server's answer arrives later and puts its message on the current-password field.
        AppTestSupport.waitUntil { form.binding.edtOldPwd.error != null }
        assertEquals("Old password is wrong", form.binding.edtOldPwd.error)
        assertEquals("alice123", prefs.readString("preference_last_login_pwd"))
    }

    @Test
    fun anEndDateBeforeTheStartIsRefusedWhenDeletingAndExporting() {
        startAtSettings(login = true)
        val delete = clickRow<DateDeleteMsgFragment>(R.id.row_387)
        // Waits for the screen to fill in its default start date, so the picks below aren't
        // overwritten.
        AppTestSupport.waitUntil { delete.binding.textViewStartDate.text.isNotEmpty() }
        pickDate(delete.binding.textViewStartDate, "03/03/2024")
        // An end of 2 March before a start of 3 March.
        pickDate(delete.binding.textViewEndDate, "02/03/2024")
        delete.binding.buttonConfirm.performClick()
        idle()
        assertEquals(app.getString(R.string.error_start_end_date), alertText())
        latestAlert().dismiss()
        // Returns to Settings so that the export row can be clicked.
        back()
        val export = clickRow<ExportFragment>(R.id.row_377)
        AppTestSupport.waitUntil { export.binding!!.buttonStartDate.text.isNotEmpty() }
        pickDate(export.binding!!.buttonStartDate, "03/03/2024")
        pickDate(export.binding!!.buttonEndDate, "02/03/2024")
        export.binding!!.buttonConfirm.performClick()
        idle()
        assertEquals(app.getString(R.string.error_start_end_date), alertText())
        latestAlert().dismiss()
        // A start that is not a date asks for no confirmation.
        export.binding!!.buttonStartDate.text = "not a date"
        export.binding!!.buttonConfirm.performClick()
        idle()
        assertFalse(latestAlert().isShowing)
        // The 20 stored messages remain and no export file name was set.
        assertEquals(20, runBlocking { dao.getAllMessage() }.size)
        assertEquals("", export.fileName)
    }
}
