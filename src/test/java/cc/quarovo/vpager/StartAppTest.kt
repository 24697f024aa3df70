/*
 * Starts MainActivity as the launcher would and checks where it lands: without a stored login at
 * settings, with one at the inbox under the server's upgrade notice, and from there at settings
 * again through the menu. Each test begins from AppTestSupport.reset, and native graphics are on
 * for the Screens captures.
 */
package cc.quarovo.vpager

import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import cc.quarovo.vpager.ui.MainActivity
import android.Manifest
import android.widget.TextView
import app.security.SecurePreferences
import app.ui2.textScaleFactor
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app's start, as its launcher starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartAppTest {
    @Before
    fun setUp() = AppTestSupport.reset()

    /**
     * setup() takes the activity through create, start and resume and makes it visible.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Null while the nav controller has no destination yet.
     */
    private fun MainActivity.destination(): Int? =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment)
            .navController.currentDestination?.id

    @Test
    fun withoutStoredLoginStartsAtSettings() {
        // Written before start, since the assertions below rely on the level already being stored
        // when the activity starts.
        SecurePreferences.getInstance(RuntimeEnvironment.getApplication()).writeInt(2, "font_size_scale")
        val activity = start()
        assertEquals(R.id.nav_settings, activity.destination())
        // The stored font level replaces the system's font scale.
        assertEquals(textScaleFactor(2), activity.resources.configuration.fontScale)
        // Android 13+: the app asks for the notification permission as it starts.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // At xhdpi the 360 by 720 dp screen captures as a 720 by 1440 pixel image.
        Screens.capture(activity, "01-settings")
    }

    @Test
    fun withStoredLoginStartsAtInbox() {
        AppTestSupport.storeLogin("alice", "alice123")
        val activity = start()
        assertEquals(R.id.messageListFragment, activity.destination())
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills only once the stub server's messages have come through the app's
        // background work.
        AppTestSupport.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // The server's upgrade notice for this version, shown over the inbox.
        AppTestSupport.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val notice = ShadowDialog.getLatestDialog()
        assertEquals("New version available", notice.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        // The dialog has its own window, so it is captured from that window's decor view rather
        // than the activity's.
        Screens.capture(notice.window!!.decorView, "03-upgrade-notice")
        notice.dismiss()
        Screens.capture(activity, "02-inbox")
        // The toolbar's menu leads to the other top-level screen.
        shadowOf(activity).clickMenuItem(R.id.nav_settings)
        // Navigation completes through main-looper work, so the check waits rather than asserting
        // at once.
        AppTestSupport.waitUntil { activity.destination() == R.id.nav_settings }
    }
}
