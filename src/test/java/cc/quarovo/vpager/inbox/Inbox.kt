/*
 * Drives the real app from tests: start brings it to alice's fully loaded inbox, extension
 * functions read the current screen, list rows and unread chip, swipeLeft feeds touch events frame
 * by frame, and stored and onServer read the same messages from the app's Room database and the
 * stub's API for comparison.
 */
package cc.quarovo.vpager.inbox

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.messages.MessageListAdapter
import cc.quarovo.vpager.AppTestSupport
import cc.quarovo.vpager.AppTestSupport.waitUntil
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.AppDatabase
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.ui.MainActivity
import com.google.android.material.chip.Chip
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Test helpers for the inbox: the app started at the inbox, its views, Room and the stub's own view. */
object Inbox {
    /** Alice's message ids on the seeded server, newest first. */
    val ALICE_IDS = (23 downTo 1).filter { it !in setOf(5, 11, 19) }

    /**
     * Starts the app with alice's login stored, waits for her list and closes the server's upgrade notice.
     * A JVM's first start loads (and Robolectric instruments) the network and database classes: it gets more time.
     */
    fun start(): MainActivity {
        AppTestSupport.storeLogin("alice", "alice123")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The list must hold all 20 of alice's ids (23 down to 1 without 5, 11 and 19), not just a
        // first page, before the notice is awaited.
        waitUntil(30_000) { activity.list().ids().size == ALICE_IDS.size }
        waitUntil(30_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Closing the notice leaves nothing over the inbox when start returns.
        ShadowDialog.getLatestDialog().dismiss()
        return activity
    }

    fun MainActivity.destination(): Int? =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment)
            .navController.currentDestination?.id

    fun MainActivity.list(): RecyclerView = findViewById(R.id.recyclerView)

    fun MainActivity.chip(): String = findViewById<Chip>(R.id.unread_message_chip).text.toString()

    /** The ids the list holds, in order. */
    fun RecyclerView.ids(): List<Int> = (adapter as MessageListAdapter).snapshot().items.map { it.id }

    /** The laid-out row of the message, once the list has settled on it. */
    fun RecyclerView.row(id: Int): View {
        var row: View? = null
        waitUntil {
            // Only attached children are searched, so a row off screen is not found until the list
            // scrolls to it; the wait also requires layout to have settled.
            row = (0 until childCount).map { getChildAt(it) }.firstOrNull { (it.tag as? Message)?.id == id }
            row != null && !isComputingLayout && !hasPendingAdapterUpdates()
        }
        // Non-null here: waitUntil returns only once the row was found and throws on timeout.
        return row!!
    }

    /** Swipes the row to the left by distance, a frame drawn after each step, as ItemTouchHelper draws the swipe. */
    fun RecyclerView.swipeLeft(row: View, distance: Float) {
        val canvas = Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
        // The touch starts 20 px inside the right edge, on the row's vertical centre.
        val (x, y) = width - 20f to row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        fun frame(action: Int, dx: Float) {
            // Every event shares the down time; a negative action sends nothing and only advances
            // time and draws.
            if (action >= 0) dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - dx, y, 0))
            // Each frame moves the main looper's clock on by 16 ms, about one frame at 60 per
            // second.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            draw(canvas)
        }
        frame(MotionEvent.ACTION_DOWN, 0f)
        // Ten moves of a tenth each: a distance of 300 goes left by 30, 60 and so on up to 300,
        // then three frames without touch let the row settle.
        for (i in 1..10) frame(MotionEvent.ACTION_MOVE, distance * i / 10)
        frame(MotionEvent.ACTION_UP, distance)
        repeat(3) { frame(-1, distance) }
    }

    /** Presses OK on the confirmation dialog now showing. */
    fun confirm() {
        // Waiting for a showing AlertDialog makes the cast on the next line hold.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    fun stored(): Map<Int, Message> = runBlocking {
        // Reads the app's own database through its singleton, not an in-memory one, and blocks
        // until the query returns.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).messageDao().getAllMessage().associateBy { it.id }
    }

    /** Posts to the stub's /vPaging/ API as the app would, and returns the answer. */
    fun post(path: String, login: String, password: String, body: String): JsonObject {
        // The credentials go as headers; a new OkHttpClient is built for each call, and execute
        // blocks until the answer arrives, which use then closes.
        val request = Request.Builder().url(AppTestSupport.server.url() + "vPaging/" + path)
            .header("login", login).header("password", password)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Alice's messages on the server, by id, as a fresh fetch sees them. */
    fun onServer(): Map<Int, JsonObject> =
        post("msgs/", "alice", "alice123", """{"lastId":0,"pageSize":100}""")["data"].asJsonArray
            .map { it.asJsonObject }.associateBy { it["id"].asInt }
}
