/*
 * Checks each settings job end to end: a test starts MainActivity through SettingsScreens, with or
 * without a stored login, works the screen by taps, dialogs and direct widget changes, and then
 * looks for the effect in SecurePreferences, the default shared preferences, Room or the stub
 * server. Work the app runs off the main thread is awaited with AppTestSupport.waitUntil, while
 * idle() only drains the main looper. Server state is read back through remote, so a check sees
 * what the app's next request would see.
 */
package cc.quarovo.vpager.settings

import android.content.ContentUris
import android.content.DialogInterface
import android.media.AudioManager
import android.os.Environment
import android.provider.BaseColumns
import android.provider.MediaStore
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import app.messages2.DateFormats
import app.remote.RemoteApi
import app.ui2.textScaleFactor
import cc.quarovo.vpager.AppTestSupport
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.login.LoginFragment
import cc.quarovo.vpager.ui.settings.ChangePwdFragment
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment
import cc.quarovo.vpager.ui.settings.ExportFragment
import cc.quarovo.vpager.ui.settings.FontFragment
import cc.quarovo.vpager.ui.settings.NotificationSettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** The settings screens, from the app's start, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest : SettingsScreens() {

    /** Runs a call of the app's RemoteApi off the main thread while the main looper keeps running. */
    private fun <T> remote(call: suspend RemoteApi.() -> T): T {
        var result: T? = null
        val job = GlobalScope.launch(Dispatchers.IO) { result = RemoteApi(app).call() }
        AppTestSupport.waitUntil { job.isCompleted }
        // If the call throws, the job still completes but result stays null, so the failure shows
        // up here as a NullPointerException; a call that returns null fails the same way.
        return result!!
    }

    /**
     * The rows are read with runBlocking on the test thread and reduced to sorted ids, so a check
     * against an id list does not depend on the DAO's row order.
     */
    private fun storedIds() = runBlocking { dao.getAllMessage() }.map { it.id }.sorted()

    @Test
    fun settingsGreetsTheLoginShowsTheVersionAndEachRowOpensItsScreen() {
        startAtSettings(login = true)
        assertTrue(activity.findViewById<TextView>(R.id.loginNameText).text.contains("alice"))
        assertEquals("v1.0.6_48", activity.findViewById<TextView>(R.id.versionText).text.toString())
        // Each pair is a settings row and the destination it must open; going back after every row
        // must land on nav_settings again, which shows the row put its screen on top of Settings.
        for ((row, screen) in listOf(
            R.id.row_381 to R.id.fontFragment, R.id.row_380 to R.id.changePwdFragment,
            R.id.row_377 to R.id.exportFragment, R.id.row_386 to R.id.notificationSettingsFragment,
            R.id.row_387 to R.id.dateDeleteMsgFragment,
        )) {
            clickRow<Fragment>(row)
            assertEquals(screen, destination)
            back()
            assertEquals(R.id.nav_settings, destination)
        }
    }

    @Test
    fun fontLevelIsStoredAndTheRecreatedActivityScalesTheText() {
        startAtSettings(login = false)
        val before = activity
        // Setting progress from code still fires the seek bar's change listener (with fromUser
        // false), and that is what stores the level, before the screen is left.
        clickRow<FontFragment>(R.id.row_381).binding.seekBarFont.progress = 3
        // The default of 1 differs from the expected 3, so a level that was never written fails
        // the check.
        assertEquals(3, prefs.readInt("font_size_scale", 1))
        back()
        idle()
        assertNotSame(before, activity)
        assertEquals(textScaleFactor(3), activity.resources.configuration.fontScale, 0.001f)
    }

    @Test
    fun notificationChoicesAreSavedUnderTheNotifiersKeysAndTheTuneIsPreviewed() {
        // The host plays sound: the tunes decode and the ring volume is up.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        startAtSettings(login = false)
        val screen = clickRow<NotificationSettingsFragment>(R.id.row_386)
        val tune = screen.findPreference<ListPreference>(app.getString(R.string.alert_sound_value))!!
        tune.performClick()
        idle()
        // performItemClick(view, position, id) picks the third entry (position 2); its value is
        // the file name checked below.
        latestAlert().listView.performItemClick(null, 2, 2)
        idle()
        // Each performClick flips its switch once: vibrate from on to off and mute from off to on,
        // as the checks below expect.
        screen.findPreference<SwitchPreference>(app.getString(R.string.settings_ring_vibrate))!!.performClick()
        screen.findPreference<SwitchPreference>(app.getString(R.string.settings_mute))!!.performClick()
        val saved = PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals("bis2.mp3", saved.getString(app.getString(R.string.alert_sound_value), null))
        // Each read passes the opposite of the expected value as its default, so a key that was
        // never written fails the check.
        assertEquals(false, saved.getBoolean(app.getString(R.string.settings_ring_vibrate), true))
        assertEquals(true, saved.getBoolean(app.getString(R.string.settings_mute), false))
        assertTrue(screen.ringtone!!.isPlaying)
        assertEquals(false, tune.isEnabled)
    }

    @Test
    fun timeFormatChoiceIsStoredAndSetForMessageTimes() {
        startAtSettings(login = false)
        activity.findViewById<TextView>(R.id.row_385).performClick()
        idle()
        // Position 1, the second entry, must be stored as 1 under show_time_type and also set into
        // DateFormats.timeFormatMode.
        latestAlert().listView.performItemClick(null, 1, 1)
        idle()
        assertEquals(1, prefs.readInt("show_time_type", 0))
        assertEquals(1, DateFormats.timeFormatMode)
    }

    @Test
    fun changedPasswordWorksOnTheServerAndIsStored() {
        startAtSettings(login = true)
        val form = clickRow<ChangePwdFragment>(R.id.row_380)
        form.binding.edtOldPwd.setText("alice123")
        form.binding.editTextPassword.setText("newpw1")
        form.binding.editTextPasswordConfirm.setText("newpw1")
        form.binding.buttonChange.performClick()
        // The stored last-login password turning into the new one marks the end of the change,
        // which runs off the main thread.
        AppTestSupport.waitUntil { prefs.readString("preference_last_login_pwd") == "newpw1" }
        // In the stub server, resultCode 1 is a login that matched and 0 a wrong password, so the
        // new password must work and the old one must fail; the token argument is only recorded on
        // the user.
        assertEquals(1, remote { login("alice", "newpw1", "t") }.resultCode)
        assertEquals(0, remote { login("alice", "alice123", "t") }.resultCode)
    }

    @Test
    fun exportWritesTheMessagesOfTheRangeToAFileUnderDownloads() {
        // From here on, content resolver calls on MediaStore's authority go to MediaStoreDeletes:
        // both the app's writes into the Downloads collection and the query in downloaded.
        Robolectric.setupContentProvider(MediaStoreDeletes::class.java, MediaStore.AUTHORITY)
        startAtSettings(login = true)
        val screen = clickRow<ExportFragment>(R.id.row_377)
        val fields = screen.binding!!
        // The screen fills the start date itself after it opens; the range then runs from that day
        // to the end day picked next, which is the same day here.
        AppTestSupport.waitUntil { fields.buttonStartDate.text.toString() == "01/03/2024" }
        pickDate(fields.buttonEndDate, "01/03/2024")
        fields.buttonConfirm.performClick()
        idle()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Written in the app's own Downloads folder first, then copied into the shared Downloads.
        val expected = """
            05:48 PM 01/03/2024,Disk usage on db01 at 85%
            12:30 PM 01/03/2024,Meeting moved to 14:00, room B
            09:02 AM 01/03/2024,Backup job finished OK
            08:15 AM 01/03/2024,Server room temperature high: 31C
            """.trimIndent() + "\n\n"
        // fileName is set once the screen names the file, and downloaded stays null until the
        // entry can be read, so both are polled; the expected text has one line per message of the
        // day, newest first, as time, date, a comma and the text, and ends with a blank line.
        AppTestSupport.waitUntil { screen.fileName.isNotEmpty() && downloaded(screen.fileName) == expected }
        assertTrue(screen.fileName.startsWith("alice_2024-03-01_2024-03-01_"))
    }

    /** The text of the shared Downloads file of that name, saved in the app's folder there, or null before it is written. */
    private fun downloaded(name: String): String? {
        val downloads = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        // The name must match exactly and the relative path must start with the vPager folder
        // under Downloads; the return null inside use leaves downloaded itself, and because use is
        // inline the cursor is still closed on the way out.
        val id = app.contentResolver.query(downloads, arrayOf(BaseColumns._ID),
            "${MediaStore.MediaColumns.DISPLAY_NAME} = ? AND ${MediaStore.MediaColumns.RELATIVE_PATH} LIKE ?",
            arrayOf(name, "${Environment.DIRECTORY_DOWNLOADS}/vPager%"), null)!!
            .use { if (it.moveToFirst()) it.getLong(0) else return null }
        // Until the app opens the new entry for writing, its file does not exist. The stream is
        // left open: closing a ParcelFileDescriptor needs java.io opened to Robolectric on JDK 17.
        return runCatching { app.contentResolver.openInputStream(ContentUris.withAppendedId(downloads, id))!!.reader().readText() }.getOrNull()
    }

    @Test
    fun deleteByDateRemovesTheRangesMessagesInRoomAndOnTheServer() {
        startAtSettings(login = true)
        val screen = clickRow<DateDeleteMsgFragment>(R.id.row_387)
        AppTestSupport.waitUntil { screen.binding.textViewStartDate.text.toString() == "01/03/2024" }
        pickDate(screen.binding.textViewStartDate, "02/03/2024")
        pickDate(screen.binding.textViewEndDate, "03/03/2024")
        screen.binding.buttonConfirm.performClick()
        // The confirmation may appear only after work off the main thread, so the test polls for a
        // showing dialog instead of relying on one idle.
        AppTestSupport.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val kept = listOf(1, 2, 3, 4, 17, 18, 20, 21, 22, 23)
        AppTestSupport.waitUntil { storedIds() == kept }
        // lastId 0 asks the stub server for the newest messages with no upper id bound, and 100
        // allows that many in one page, so the list covers what the server still holds for the
        // login.
        assertEquals(kept, remote { messages("alice", "alice123", 0, 100) }.data!!.map { it.id }.sorted())
    }

    @Test
    fun logoutTellsTheServerClearsThePasswordAndShowsLoginOnce() {
        startAtSettings(login = true)
        remote { login("alice", "alice123", "push-token") }
        activity.findViewById<TextView>(R.id.row_383).performClick()
        AppTestSupport.waitUntil { destination == R.id.loginFragment }
        // The stub server clears the token only for a logout carrying the right password, so a
        // null token shows the app sent the stored password before clearing it.
        assertNull(stub.StubServer.token("alice"))
        assertEquals("", prefs.readString("preference_last_login_pwd"))
        idle()
        // After the looper drains, exactly one LoginFragment may sit in the nav host, so a second
        // navigation to login fails the check.
        assertEquals(1, navHost.childFragmentManager.fragments.count { it is LoginFragment })
    }
}
