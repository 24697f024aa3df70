/*
 * Gives the settings tests their driver: setUp resets the app through AppTestSupport,
 * startAtSettings builds MainActivity and must run before anything that reads controller, and the
 * getters look up the activity, nav host, destination, preferences and DAO anew on every use, so
 * they follow an activity that was recreated. Each action helper drains the main looper after its
 * tap, so the next check sees what the tap posted there.
 */
package cc.quarovo.vpager.settings

import android.view.View
import android.widget.CalendarView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.messages2.DateFormats
import app.security.SecurePreferences
import cc.quarovo.vpager.AppTestSupport
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.AppDatabase
import cc.quarovo.vpager.ui.MainActivity
import cc.quarovo.vpager.ui.dialog.CalendarDialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/** Drives the settings screens of the app as MainActivity shows them, against the stub server. */
abstract class SettingsScreens {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment
    val destination get() = navHost.navController.currentDestination?.id
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = SecurePreferences.getInstance(app)
    val dao get() = AppDatabase.getInstance(app).messageDao()

    @Before
    fun setUp() = AppTestSupport.reset()

    /** Without a login the app starts at Settings; with one, Settings is opened once the inbox has put alice's messages in Room. */
    fun startAtSettings(login: Boolean) {
        if (login) AppTestSupport.storeLogin("alice", "alice123")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        if (login) {
            // The count must reach exactly 20 rows, so Settings is opened only after the inbox's
            // load has put them in Room.
            AppTestSupport.waitUntil { runBlocking { dao.getAllMessage().size } == 20 }
            // The graph's other top-level destination: no view of the inbox leads to it.
            navHost.navController.navigate(R.id.nav_settings)
        }
        idle()
    }

    fun idle() = ShadowLooper.idleMainLooper()

    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> clickRow(rowId: Int): T {
        activity.findViewById<View>(rowId).performClick()
        idle()
        // The cast is unchecked: a wrong T is not caught here but where the caller first uses the
        // result as T.
        return navHost.childFragmentManager.primaryNavigationFragment as T
    }

    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /** Opens the calendar from the date field and picks the day ("dd/MM/yyyy") as a tap on it and Done do. */
    fun pickDate(field: View, day: String) {
        field.performClick()
        idle()
        // single throws unless exactly one calendar dialog is open.
        val dialog = navHost.childFragmentManager.fragments.filterIsInstance<CalendarDialogFragment>().single()
        val calendar = dialog.requireView().requireViewById<CalendarView>(R.id.calendar)
        // The day is parsed with the app's own DateFormats.dateFormat, so the string must be in
        // the form that formatter reads.
        val picked = Calendar.getInstance().apply { time = DateFormats.dateFormat.parse(day)!! }
        calendar.date = picked.timeInMillis
        // A tap on a day reaches the app through the calendar's date-change listener.
        val delegate = CalendarView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(calendar)
        val listener = delegate.javaClass.getDeclaredField("mOnDateChangeListener")
            .apply { isAccessible = true }.get(delegate) as CalendarView.OnDateChangeListener
        // Calendar.MONTH is zero-based, as onSelectedDayChange expects, so the month passes
        // through unchanged.
        listener.onSelectedDayChange(calendar, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
        dialog.requireView().findViewById<View>(R.id.done).performClick()
        idle()
    }
}
