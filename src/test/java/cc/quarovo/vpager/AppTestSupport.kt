/*
 * Puts the app back to a fresh start before each test and drives its main looper from tests. reset
 * has to run before an activity is built, since it starts the shared server on first use, clears
 * the cached singletons and re-runs Firebase's start-up provider.
 */
package cc.quarovo.vpager

import app.auth.AuthRepository
import app.auth.LoginService
import app.auth.MessageRepository
import app.security.SecurePreferences
import cc.quarovo.vpager.db.AppDatabase
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import network.RetrofitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stub.StubServer

/**
 * The app's host for tests: one stub server per test JVM, which the app reaches through its
 * base-URL setting; before each test the server goes back to its seed and the app's
 * per-process singletons, which hold the previous test's Application, are dropped.
 */
object AppTestSupport {
    /**
     * Port 0 lets the system pick a free port; the base-URL property is set as the server starts,
     * so the first access has to come before the app reads that setting.
     */
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty(RetrofitProvider.BASE_URL_SETTING, it.url()) }
    }

    fun reset() {
        server.reset()
        SecurePreferences.INSTANCE = null
        for (holder in listOf(LoginService::class.java, AuthRepository::class.java, MessageRepository::class.java)) {
            // Each holder keeps a private static field named instance; clearing it drops the
            // object tied to the previous test's Application.
            drop(holder.getDeclaredField("instance"))
        }
        drop(AppDatabase::class.java.getDeclaredField("instance"))
        // As Android does at a process's start, the manifest's FirebaseInitProvider initialises FirebaseApp.
        FirebaseApp.clearInstancesForTest()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "cc.quarovo.vpager.firebaseinitprovider")
    }

    /** Stores a login as a successful login would, so the app starts at the inbox. */
    fun storeLogin(name: String, password: String, maxMsg: Int = 500) {
        SecurePreferences.getInstance(RuntimeEnvironment.getApplication()).apply {
            writeString("preference_last_login_name", name)
            writeString("preference_last_login_pwd", password)
            // writeInt takes the value first, then the key; 500 is stored unless a test passes its
            // own limit.
            writeInt(maxMsg, "maxMsg")
        }
    }

    /**
     * Runs the main looper until the condition holds: the app's network and database work runs
     * on other threads and posts its results to the main thread.
     */
    fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The condition is checked after each idle and before the timeout, so a condition met
            // on the last round still passes; the 20 ms pause lets background threads progress
            // between rounds.
            ShadowLooper.idleMainLooper()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    private fun drop(field: java.lang.reflect.Field) {
        field.isAccessible = true
        field.set(null, null)
    }
}
