/*
 * Checks the inbox rules under Robolectric against the stub server that AppTestSupport sets up:
 * the remote mediator's paging and error results, the repository's search window, the time forms
 * filled in when MainActivity starts, and the logged-out reply to a delete or a pin. Each test
 * starts from AppTestSupport.reset(). The tests that need a login store one first, because the
 * mediator, the repository and the activity all take the credentials from SecurePreferences.
 * Results are read back through Inbox.stored(), whose map the assertions index by message id.
 */
package cc.quarovo.vpager.inbox

import android.view.View
import android.widget.TextView
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.RemoteMediator.MediatorResult
import app.auth.BackgroundTask
import app.auth.MessageRepository
import app.mediator.MessageRemoteMediator
import app.remote.RemoteApi
import app.security.SecurePreferences
import cc.quarovo.vpager.AppTestSupport
import cc.quarovo.vpager.AppTestSupport.waitUntil
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.AppDatabase
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.ui.MainActivity
import cc.quarovo.vpager.inbox.Inbox.ALICE_IDS
import cc.quarovo.vpager.inbox.Inbox.confirm
import cc.quarovo.vpager.inbox.Inbox.destination
import cc.quarovo.vpager.inbox.Inbox.list
import cc.quarovo.vpager.inbox.Inbox.row
import cc.quarovo.vpager.inbox.Inbox.stored
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The rules the inbox jobs rest on: the server paging keys, the search query, the stored time forms, the logged-out answer. */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalPagingApi::class)
class InboxRulesTest {
    /**
     * The application Robolectric builds for each test; the database and preference singletons are
     * taken from it.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppTestSupport.reset()

    private fun prefs() = SecurePreferences.getInstance(app)

    @Test
    fun mediatorPagesBelowTheSmallestIdUntilAShortPageAndReportsRefusals() = runBlocking {
        AppTestSupport.storeLogin("alice", "alice123")
        val db = AppDatabase.getInstance(app)
        val mediator = MessageRemoteMediator(db, RemoteApi(app), prefs(), false)
        // An empty paging state with a page size of 8: alice's 20 messages then come in as 8, 8
        // and a short page of 4.
        val state = PagingState<Int, Message>(emptyList(), null, PagingConfig(8), 0)

        // A refresh with nothing stored yet brings the first 8 ids of ALICE_IDS.
        val first = mediator.load(LoadType.REFRESH, state) as MediatorResult.Success
        assertFalse(first.endOfPaginationReached)
        assertEquals(ALICE_IDS.take(8).toSet(), stored().keys)
        // The append asks for messages below the smallest id stored so far, which gives the next 8
        // ids.
        val second = mediator.load(LoadType.APPEND, state) as MediatorResult.Success
        assertFalse(second.endOfPaginationReached)
        assertEquals(ALICE_IDS.take(16).toSet(), stored().keys)
        // The last 4 messages make a short page: the end.
        val third = mediator.load(LoadType.APPEND, state) as MediatorResult.Success
        assertTrue(third.endOfPaginationReached)
        assertEquals(ALICE_IDS.toSet(), stored().keys)
        // A refresh keeps a stored message's read mark: the server sends every message as unread.
        db.messageDao().update(stored()[23]!!.apply { unread = false })
        mediator.load(LoadType.REFRESH, state)
        assertFalse(stored()[23]!!.unread)

        // The server's -1 (credentials no longer valid) is a load error.
        prefs().writeString("preference_last_login_pwd", "wrong")
        // The refusal comes back as a MediatorResult.Error value instead of an exception, so the
        // assertion can test its type.
        assertTrue(mediator.load(LoadType.REFRESH, state) is MediatorResult.Error)
    }

    @Test
    fun searchRunsOverTheNewestMaxMsgRowsWithPinnedKeptAndEachWordMatched() = runBlocking {
        AppTestSupport.storeLogin("alice", "alice123", maxMsg = 3)
        val db = AppDatabase.getInstance(app)
        val repository = MessageRepository.getInstance(prefs(), db, RemoteApi(app))
        // A page size of 50 covers all 20 of alice's messages, so one refresh stores everything
        // the search can see.
        MessageRemoteMediator(db, RemoteApi(app), prefs(), false)
            .load(LoadType.REFRESH, PagingState(emptyList(), null, PagingConfig(50), 0))
        // Another login's newer message on this device stays out.
        db.messageDao().insert(Message(5, "Shift handover at 18:30", "2024-03-06 18:00:00", loginName = "bob"))
        // Builds the paging source the way the inbox does, from BackgroundTask with page 0 and the
        // query. It returns the ids of a single refresh page of up to 100 rows, in the order the
        // source gives them.
        fun search(query: String): List<Int> {
            @Suppress("UNCHECKED_CAST")
            val source = BackgroundTask(repository, 0, query)() as PagingSource<Int, Message>
            return runBlocking { (source.load(PagingSource.LoadParams.Refresh(null, 100, false)) as PagingSource.LoadResult.Page).data.map { it.id } }
        }

        // The window of 3 holds the two pinned messages and the newest one.
        assertEquals(listOf(23, 16, 7), search(""))
        // Note the argument order here, value first; 500 widens the window to every stored
        // message.
        prefs().writeInt(500, "maxMsg")
        // The words are matched each on its own, in any order.
        assertEquals(listOf(23, 22, 17), search("window Patch"))
    }

    @Test
    fun startFillsInBothTimeFormsOfStoredMessages() {
        // Stored with none of the formatted times, before the activity exists, so that the start
        // has a message to fill in.
        runBlocking { AppDatabase.getInstance(app).messageDao().insert(Message(1, "x", "2024-03-01 20:15:00", loginName = "alice")) }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The start-up job sets this flag once it has written both forms; the wait allows it up to
        // 30 seconds.
        waitUntil(30_000) { prefs().readBoolean("has_format_message_time_24_hour", false) }
        // 20:15 on 1 March 2024 becomes 08:15 PM in the 12-hour form and 20:15 in the 24-hour
        // form; each form is followed by the day/month/year date.
        assertEquals(listOf("08:15 PM 01/03/2024", "20:15 01/03/2024"), stored()[1]!!.run { listOf(formatMessageTime, formatMessageTime24Hour) })
    }

    @Test
    fun deleteOrPinAnsweredAsLoggedOutSendsToTheLoginScreenWithTheServersMessage() {
        // Waits until the login screen and a dialog are both showing. It then checks that the
        // dialog has the server's message and that the stored password was cleared to empty.
        fun expectLoginScreen(activity: MainActivity) {
            waitUntil { activity.destination() == R.id.loginFragment && ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals("Login name or password no longer valid",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
            assertEquals("", prefs().readString("preference_last_login_pwd"))
        }
        // The password changes elsewhere: the stored one is no longer valid.
        var activity = Inbox.start()
        // Changes alice's password on the stub server, so the password the app stored no longer
        // matches.
        Inbox.post("resetPassword", "alice", "alice123", """{"newPassword":"other1"}""")
        // Deletes message 23 through its row's menu item; confirm() then accepts the dialog, which
        // sends the request.
        activity.list().row(23).findViewById<View>(R.id.dltMenuItem).performClick()
        confirm()
        expectLoginScreen(activity)
        // The refused delete removes nothing on the device.
        assertTrue(23 in stored())

        // The same answer to a pin on the message screen.
        AppTestSupport.server.reset()
        activity = Inbox.start()
        activity.list().row(23).performClick()
        // The message screen is reached while the password still holds, so the pin is the first
        // request to be refused.
        waitUntil { activity.destination() == R.id.messageFragment }
        Inbox.post("resetPassword", "alice", "alice123", """{"newPassword":"other1"}""")
        activity.findViewById<View>(R.id.pinButton).performClick()
        expectLoginScreen(activity)
    }
}
