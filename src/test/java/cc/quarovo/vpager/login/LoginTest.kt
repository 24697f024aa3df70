/*
 * Drives MainActivity's login screens under Robolectric. Each test opens the login graph, fills
 * fields through the fragments' bindings or views and clicks, then waits for a NavController
 * destination, a toast or a field error. The helpers look up the NavHostFragment again on every
 * use, so they always act on the screen currently shown. A successful login is checked in
 * SecurePreferences, which then holds the name and password. StubServer records the activation
 * code it has issued for each login name, so a test can read the code back and type it in.
 */
package cc.quarovo.vpager.login

import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.security.SecurePreferences
import cc.quarovo.vpager.AppTestSupport
import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.MainActivity
import cc.quarovo.vpager.ui.login.LoginFragment
import cc.quarovo.vpager.ui.login.dialog.LoginOTPFragment
import cc.quarovo.vpager.ui.login.dialog.LoginQueryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stub.StubServer

/** Login by password, login names looked up by mobile number, login by activation code. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Clears stored logins and the stub server before each test.
     */
    @Before
    fun setUp() = AppTestSupport.reset()

    /**
     * Each test sets this when it builds the activity; the getters below read through it, so they
     * can't be used before that.
     */
    private lateinit var activity: MainActivity

    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment
    private val nav: NavController get() = host.navController
    private val prefs get() = SecurePreferences.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Picks the newest fragment of the type among the host's children. It throws when none is
     * present, which is why callers first wait with at().
     */
    private inline fun <reified T : Fragment> screen(): T = host.childFragmentManager.fragments.filterIsInstance<T>().last()

    /**
     * The !! makes a missing view fail at once, instead of surfacing later as a null.
     */
    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById<T>(id)!!

    /**
     * Blocks until the controller reaches the destination, because navigation after a click can
     * finish later.
     */
    private fun at(id: Int) = AppTestSupport.waitUntil { nav.currentDestination?.id == id }

    /**
     * Waits until the latest toast reads exactly this text.
     */
    private fun toast(text: String) = AppTestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /** The login screen, opened as Settings' Log out opens it. */
    private fun openLogin(): LoginFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        nav.navigate(R.id.loginGraph, bundleOf("ShowAppBar" to false))
        at(R.id.loginFragment)
        return screen()
    }

    /**
     * Types the number and clicks the mobile button; what follows depends on the server. With two
     * names (91234567) the lookup list opens, with one name (98765432) the code dialog opens at
     * once, and with none (90000000) a toast appears.
     */
    private fun lookUp(mobile: String) = screen<LoginFragment>().binding.run {
        along.setText(mobile)
        buttonMobile.performClick()
    }

    /**
     * The code is nullable because StubServer.lastActCode can return null. The fragment is
     * returned so the caller can read its field afterwards.
     */
    private fun enterCode(code: String?): LoginOTPFragment = screen<LoginOTPFragment>().apply {
        find<EditText>(R.id.otpPassword).setText(code)
        find<View>(R.id.buttonLogin).performClick()
    }

    @Test
    fun newUserLogsInByPasswordFromTheStartAndReachesInbox() {
        // A new user starts at Settings; Log out leads to the login screen.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        at(R.id.nav_settings)
        activity.findViewById<View>(R.id.row_383).performClick()
        at(R.id.loginFragment)
        screen<LoginFragment>().binding.apply {
            // Clicking the welcome text reveals the password form, which the next line checks.
            tvWelcomeSMS.performClick()
            assertEquals(View.VISIBLE, viewLoginPwd.visibility)
            nameInput.setText("alice")
            password.setText("alice123")
            buttonLogin.performClick()
        }
        at(R.id.messageListFragment)
        assertEquals("alice123", prefs.readString("preference_last_login_pwd"))
        // A successful login also stores the maxMsg value of 500.
        assertEquals(500, prefs.readInt("maxMsg", 0))
    }

    @Test
    fun lookupShowsTheNumbersNamesAndThePickedOneGetsTheCodeDialog() {
        openLogin()
        lookUp("91234567")
        at(R.id.loginQueryFragment)
        val query = screen<LoginQueryFragment>()
        val list = query.find<RecyclerView>(R.id.queryRecyclerView)
        // The list may bind its rows after the screen appears, so the test waits for both of them.
        AppTestSupport.waitUntil { list.childCount == 2 }
        val rows = (0 until 2).map { list.getChildAt(it)!! as CheckedTextView }
        assertEquals(listOf("alice", "bob"), rows.map { it.text.toString() })
        rows[1].performClick()
        AppTestSupport.waitUntil { (list.getChildAt(1)!! as CheckedTextView).isChecked }
        query.find<View>(R.id.buttonConfirm).performClick()
        at(R.id.loginOTPFragment)
        // The picked name reaches the code dialog as its login_name argument, and a code has been
        // issued for bob.
        assertEquals("bob", screen<LoginOTPFragment>().requireArguments().getString("login_name"))
        assertTrue(StubServer.lastActCode("bob") != null)
    }

    @Test
    fun codeLoginLogsInWithTheCredentialsTheServerReturns() {
        // carol's number has one name: its code is requested at once.
        openLogin()
        lookUp("98765432")
        at(R.id.loginOTPFragment)
        // Types in the code the stub server issued to carol.
        enterCode(StubServer.lastActCode("carol"))
        at(R.id.messageListFragment)
        assertEquals("carol", prefs.readString("preference_last_login_name"))
        // The password stored is the one the server returned for the code login; no password was
        // typed.
        assertEquals("carol789", prefs.readString("preference_last_login_pwd"))
    }

    @Test
    fun emptyOrShortInputSetsTheFieldErrorAndSendsNothing() {
        val login = openLogin().binding
        val res = activity.resources
        login.nameInput.setText("")
        login.buttonLogin.performClick()
        assertEquals(res.getString(R.string.invalid_username), login.nameInput.error)
        login.nameInput.setText("alice")
        login.password.setText("")
        login.buttonLogin.performClick()
        assertEquals(res.getString(R.string.invalid_password), login.password.error)
        // Seven digits are refused as a mobile number; the numbers the server accepts have eight.
        lookUp("9123456")
        assertEquals(res.getString(R.string.invalid_mobile), login.along.error)
        // Both buttons stay enabled because no request was started.
        assertTrue(login.buttonLogin.isEnabled && login.buttonMobile.isEnabled)

        // Opens the code dialog for carol directly, without a lookup. The five-digit code below is
        // then refused by the local check.
        nav.navigate(R.id.login_to_otp, bundleOf("login_name" to "carol"))
        at(R.id.loginOTPFragment)
        val otp = enterCode("12345").find<EditText>(R.id.otpPassword)
        assertEquals(res.getString(R.string.invalid_otp), otp.error)
        assertEquals(R.id.loginOTPFragment, nav.currentDestination?.id)
    }

    @Test
    fun serverRefusalsShowItsMessageAndKeepTheScreen() {
        val login = openLogin().binding
        login.nameInput.setText("alice")
        login.password.setText("wrong")
        login.buttonLogin.performClick()
        toast("Invalid login name or password")
        assertTrue(login.buttonLogin.isEnabled)
        // The refused login leaves the stored password empty.
        assertEquals("", prefs.readString("preference_last_login_pwd"))

        lookUp("90000000")
        toast("No login for this mobile number")
        assertTrue(login.buttonMobile.isEnabled)

        lookUp("98765432")
        at(R.id.loginOTPFragment)
        // Picks a code that can't be carol's: 000000, or 111111 if 000000 happens to be the one
        // issued.
        enterCode("000000".takeIf { it != StubServer.lastActCode("carol") } ?: "111111")
        toast("Invalid activation code")
        assertEquals(R.id.loginOTPFragment, nav.currentDestination?.id)
        assertEquals("", prefs.readString("preference_last_login_pwd"))
    }
}
