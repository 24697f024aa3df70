/*
 * Drives the inbox through its screens from a cold start against the stub server, checking each
 * action where it lands: the list, the rows in Room and the server's copy. Every test begins from
 * AppTestSupport.reset, so each sees the same twenty unread messages of alice's, and Inbox.start
 * brings it to the loaded inbox.
 */
package cc.quarovo.vpager.inbox

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.security.SecurePreferences
import cc.quarovo.vpager.AppTestSupport
import cc.quarovo.vpager.AppTestSupport.waitUntil
import cc.quarovo.vpager.R
import cc.quarovo.vpager.inbox.Inbox.ALICE_IDS
import cc.quarovo.vpager.inbox.Inbox.chip
import cc.quarovo.vpager.inbox.Inbox.confirm
import cc.quarovo.vpager.inbox.Inbox.destination
import cc.quarovo.vpager.inbox.Inbox.ids
import cc.quarovo.vpager.inbox.Inbox.list
import cc.quarovo.vpager.inbox.Inbox.onServer
import cc.quarovo.vpager.inbox.Inbox.row
import cc.quarovo.vpager.inbox.Inbox.stored
import cc.quarovo.vpager.inbox.Inbox.swipeLeft
import cc.quarovo.vpager.view.IconEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The inbox and how its messages show, driven through the screens from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class InboxJobsTest {
    @Before
    fun setUp() = AppTestSupport.reset()

    @Test
    fun inboxShowsTheUsersPagedMessagesWithMarksAndRefreshes() {
        val activity = Inbox.start()
        val list = activity.list()
        // Alice's messages only (bob's 5, 11 and 19 are not hers), newest first, all unread.
        assertEquals(ALICE_IDS, list.ids())
        assertEquals(ALICE_IDS.toSet(), stored().keys)
        val top = list.row(23)
        // Shown in 12-hour form with the date as dd/MM/yyyy: the message at 00:55 reads 12:55 AM.
        assertEquals("12:55 AM 05/03/2024", top.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("Patch window finished, all hosts up", top.findViewById<TextView>(R.id.bodyText).text.toString())
        // An unread row shows its icon and a bold body; this row is not pinned.
        assertEquals(View.VISIBLE, top.findViewById<View>(R.id.unreadIcon).visibility)
        assertEquals(Typeface.DEFAULT_BOLD, top.findViewById<TextView>(R.id.bodyText).typeface)
        assertEquals(View.GONE, top.findViewById<View>(R.id.pinView).visibility)
        // Id 16 sits at index 6 (23, 22, 21, 20, 18, 17, 16); scrolling there attaches its row so
        // row() can find it.
        list.scrollToPosition(ALICE_IDS.indexOf(16))
        assertEquals(View.VISIBLE, list.row(16).findViewById<View>(R.id.pinView).visibility)
        waitUntil { activity.chip() == "20" }

        // Pull to refresh fetches what arrived since.
        AppTestSupport.server.addMessage("alice", "Fresh news", "2024-03-06 09:00:00")
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // Sets the spinner as a pull would, then calls the private refresh listener directly,
        // since no pull gesture is performed.
        swipe.isRefreshing = true
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        // The new message takes id 24 and tops the list; the spinner turning off shows the refresh
        // finished.
        waitUntil { list.ids().firstOrNull() == 24 && !swipe.isRefreshing }
        waitUntil { activity.chip() == "21" }
    }

    @Test
    fun pinnedToggleAndSearchNarrowTheList() {
        val activity = Inbox.start()
        val pinned = activity.findViewById<CheckBox>(R.id.pinnedOnly)
        // Only ids 16 and 7 remain with the pinned box checked; unchecking brings back all twenty.
        pinned.performClick()
        waitUntil { activity.list().ids() == listOf(16, 7) }
        pinned.performClick()
        waitUntil { activity.list().ids() == ALICE_IDS }

        // The inbox's search box opens the search screen, where typing narrows the list.
        activity.findViewById<IconEditText>(R.id.search).performClick()
        waitUntil { activity.destination() == R.id.id_search_fragment }
        // After navigation the search screen's own box carries this id, so it is looked up again.
        val search = activity.findViewById<IconEditText>(R.id.search)
        search.setText("Ticket")
        waitUntil { activity.list().ids() == listOf(9, 7) }
        // A date typed as dd/MM/yyyy finds that day's messages.
        search.setText("02/03/2024")
        // 02/03/2024 is 2 March 2024, whose messages are ids 10 down to 6.
        waitUntil { activity.list().ids() == listOf(10, 9, 8, 7, 6) }
    }

    @Test
    fun openingAMessageMarksItReadAndItsButtonsCopyShareAndPin() {
        val activity = Inbox.start()
        // Waiting for 20 first makes the later 19 a drop caused by opening this message.
        waitUntil { activity.chip() == "20" }
        activity.list().row(23).performClick()
        waitUntil { activity.destination() == R.id.messageFragment }
        assertEquals("Patch window finished, all hosts up", activity.findViewById<TextView>(R.id.messageText).text.toString())
        // The read flag reaches Room through background work, so the test waits for it.
        waitUntil { stored()[23]?.unread == false }

        activity.findViewById<View>(R.id.copyButton).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Patch window finished, all hosts up", clipboard.primaryClip!!.getItemAt(0).text.toString())

        activity.findViewById<View>(R.id.shareButton).performClick()
        // Share starts a chooser wrapping an intent whose text extra is the message body.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated from API 33; the warning is silenced here.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Patch window finished, all hosts up", send.getStringExtra(Intent.EXTRA_TEXT))

        // Pin, then unpin: each reaches the server and the stored row.
        activity.findViewById<View>(R.id.pinButton).performClick()
        // Both the server's copy and Room must show the change before the next press.
        waitUntil { onServer()[23]!!["pinned"].asInt == 1 && stored()[23]?.pinned == 1 }
        activity.findViewById<View>(R.id.pinButton).performClick()
        waitUntil { onServer()[23]!!["pinned"].asInt == 0 && stored()[23]?.pinned == 0 }

        // Back in the inbox, the chip counts one unread fewer and the row shows read.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { activity.destination() == R.id.messageListFragment }
        waitUntil { activity.chip() == "19" }
        // A read row hides its icon as INVISIBLE, keeping its space, not GONE.
        assertEquals(View.INVISIBLE, activity.list().row(23).findViewById<View>(R.id.unreadIcon).visibility)
    }

    @Test
    fun swipePaneAndMultiSelectDeleteOnServerAndInRoom() {
        val activity = Inbox.start()
        val list = activity.list()
        // Swipe the newest row open: it stays open on its delete pane; press that.
        val row = list.row(23)
        val pane = row.findViewById<View>(R.id.dltMenuItem)
        // A 300 px swipe left; afterwards the row rests scrolled by exactly its pane's width.
        list.swipeLeft(row, 300f)
        assertEquals(pane.width, row.scrollX)
        // Tapping the pane asks for confirmation, which confirm answers with OK.
        pane.performClick()
        confirm()
        waitUntil { list.ids() == ALICE_IDS - 23 }
        assertFalse(23 in stored())
        assertFalse(23 in onServer())

        // Check two rows and delete them together.
        list.row(22).findViewById<CheckBox>(R.id.checkButton).performClick()
        list.row(20).findViewById<CheckBox>(R.id.checkButton).performClick()
        // Deleting the selection also waits for confirmation before anything is removed.
        activity.findViewById<View>(R.id.deleteSelected).performClick()
        confirm()
        // The list keeps its order with the three ids gone: 17 messages remain.
        waitUntil { list.ids() == ALICE_IDS - setOf(23, 22, 20) }
        assertEquals((ALICE_IDS - setOf(23, 22, 20)).toSet(), stored().keys)
        assertEquals((ALICE_IDS - setOf(23, 22, 20)).toSet(), onServer().keys)
    }

    @Test
    fun messageTimesFollowTheStored24HourSetting() {
        // Stored before start; this setting gives the 24-hour form on the list and the message
        // screen.
        SecurePreferences.getInstance(RuntimeEnvironment.getApplication()).writeInt(1, "show_time_type")
        val activity = Inbox.start()
        val row = activity.list().row(23)
        // The same 00:55 message that reads 12:55 AM under the default setting.
        assertEquals("00:55 05/03/2024", row.findViewById<TextView>(R.id.titleText).text.toString())
        row.performClick()
        waitUntil { activity.destination() == R.id.messageFragment }
        assertEquals("00:55 05/03/2024", activity.findViewById<TextView>(R.id.timeText).text.toString())
    }
}
