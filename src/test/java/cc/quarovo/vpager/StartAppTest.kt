package cc.quarovo.vpager

import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import cc.quarovo.vpager.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 1: the app's start, as its launcher starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartAppTest {
    @Before
    fun setUp() = AppTestSupport.reset()

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.destination(): Int? =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment)
            .navController.currentDestination?.id

    @Test
    fun withoutStoredLoginStartsAtSettings() {
        val activity = start()
        assertEquals(R.id.nav_settings, activity.destination())
        Screens.capture(activity, "01-settings")
    }

    @Test
    fun withStoredLoginStartsAtInbox() {
        AppTestSupport.storeLogin("alice", "alice123")
        val activity = start()
        assertEquals(R.id.messageListFragment, activity.destination())
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        AppTestSupport.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        Screens.capture(activity, "02-inbox")
    }
}
