package app.messages2

import B.y_2
import G3.p
import I2.k_2
import I2.o_2
import I2.r_2
import K2.z_2
import N.C_2
import N.T_2
import P3.i_2
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.GestureDetector
import android.view.View
import androidx.fragment.app.H
import androidx.fragment.app.M_2
import androidx.room.w_2
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import h0.P_2
import java.io.File
import java.io.IOException
import java.util.TreeMap
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.flow.W
import l.E_2
import l.l_2
import l.x_2
import l0.G_2
import l0.O_2
import m.I0_2
import m.j_2
import m.k0_2
import m.m_2
import m.o1_2
import n3.n_2
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared callback holder; [type] selects which behaviour applies and [target] is the wrapped object.
 */
class Delegate : L1.f_2<Any?>, L1.e_2, L1.c_2, O.v_2, S1.a_2, V.h_2<Any?>, Z3.f_2<Any?>,
    androidx.activity.result.b_2<Any?>, k0_2, o1_2, I0_2, t3.a_2<Any?>, x_2, m_2, n_2 {

    @JvmField
    val type: Int

    @JvmField
    var target: Any? = null

    constructor(type: Int, target: Any?) {
        this.type = type
        this.target = target
    }

    /**
     * Returns null when the key is absent, so the caller keeps its own default; the stored int is
     * read as seconds.
     */
    override fun a(): O3.a_2? {
        val bundle = target as Bundle
        val timeout: O3.a_2?
        if (bundle.containsKey("firebase_sessions_sessions_restart_timeout")) {
            val duration = B1.a_2.e0(bundle.getInt("firebase_sessions_sessions_restart_timeout"), O3.c_2.SECONDS)
            timeout = O3.a_2(duration)
        } else {
            timeout = null
        }
        return timeout
    }

    override fun b(menu: l_2, allMenusAreClosing: Boolean) {
        if (menu is E_2) {
            menu.z.k().c(false)
        }
        val callback: x_2? = (target as j_2).h
        callback?.b(menu, allMenusAreClosing)
    }

    override fun c(menu: l_2): Boolean {
        val presenter = target as j_2
        if (menu === presenter.f) {
            return false
        }
        (menu as E_2).A.javaClass
        val callback: x_2? = presenter.h
        return callback?.c(menu) ?: false
    }

    override fun d(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        // Direction 0 moves the view off to the left in left-to-right layouts and to the right in
        // right-to-left ones; direction 1 does the reverse. For example, with direction 0, a
        // right-to-left layout and a 300 px wide view, the view moves to -300.
        if (behavior.r(view)) {
            val rtl = C_2.d(view) == 1
            val direction = behavior.e
            T_2.i(view, if (direction == 0 && rtl || direction == 1 && !rtl) -view.width else view.width)
            view.alpha = 0.0f
            val listener: k_2? = behavior.b
            listener?.H(view)
            return true
        }
        return false
    }

    /**
     * A new hover first cancels every pending post. It then schedules work for the entry after
     * this menu 200 ms later, posted with the menu as token so k can cancel it.
     */
    override fun e(menu: l_2, item: l.n_2) {
        val popup = target as l.f_2
        val handler: Handler = popup.j
        handler.removeCallbacksAndMessages(null)
        val showing = popup.l_3
        val size = showing.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showing.get(index) as l.e_2).b) {
                break
            }
            index++
        }
        // The menu is not among the showing entries, so nothing is scheduled.
        if (index == -1) {
            return
        }
        index++
        val next = if (index < showing.size) showing.get(index) as l.e_2 else null
        val runnable = w_2(this, next, item, menu)
        val uptime = SystemClock.uptimeMillis() + 200L
        popup.j.postAtTime(runnable, menu, uptime)
    }

    override fun f(): Boolean? {
        val bundle = target as Bundle
        // containsKey is checked because getBoolean returns false for a missing key; null keeps
        // "unset" apart from "false".
        return if (bundle.containsKey("firebase_sessions_enabled")) bundle.getBoolean("firebase_sessions_enabled") else null
    }

    override fun g(transform: p<Any?, Any?, Any?>, continuation: n3.k_2): Any? {
        val wrapped = Y.c_2(transform, null)
        return (target as V.h_2<Any?>).g(wrapped, continuation)
    }

    override fun get(): Any? {
        val packageName = ((target as t3.a_2<*>).get() as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    override fun h(call: Z3.c_2<Any?>, t: Throwable) {
        // Type 10 completes the future with the failure; every other type resumes the continuation
        // with it.
        when (type) {
            10 -> {
                y_2.u(target as CompletableFuture<*>, t)
                return
            }
            else -> {
                val failure = P_2.g(t)
                (target as i_2<Any?>).resumeWith(failure)
                return
            }
        }
    }

    override fun i(result: Any?) {
        val activityResult = result as androidx.activity.result.a_2
        val manager = target as M_2
        // pollLast takes the most recent launch record and removes it even when its fragment can
        // no longer be found.
        val launched = manager.E.pollLast() as H?
        if (launched == null) {
            Log.w("FragmentManager", "No Activities were started for result for $this")
        } else {
            val who = launched.d
            val fragment: androidx.fragment.app.v_2? = manager.c.o(who)
            if (fragment == null) {
                Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
            } else {
                fragment.x(launched.e, activityResult.d, activityResult.e)
            }
        }
    }

    override fun j(): Double? {
        val bundle = target as Bundle
        return if (bundle.containsKey("firebase_sessions_sampling_rate")) bundle.getDouble("firebase_sessions_sampling_rate") else null
    }

    override fun k(menu: l_2, item: l.n_2) {
        (target as l.f_2).j.removeCallbacksAndMessages(menu)
    }

    override fun l(continuation: y3.d<*>): Any {
        return u3.l_2.a
    }

    /**
     * The latch built by constructor type 3 has a count of 1, so the first of m, o or p releases
     * all waiters.
     */
    override fun m() {
        (target as CountDownLatch).countDown()
    }

    override fun n(): kotlinx.coroutines.flow.e_2<Any?> {
        return (target as V.h_2<Any?>).n()
    }

    override fun o(exception: Exception) {
        (target as CountDownLatch).countDown()
    }

    override fun p(result: Any?) {
        (target as CountDownLatch).countDown()
    }

    override fun q(call: Z3.c_2<Any?>, response: Z3.T_2<Any?>) {
        when (type) {
            10 -> {
                y_2.o(target as Z3.h_2, response)
                return
            }
            else -> {
                (target as i_2<Any?>).resumeWith(response)
                return
            }
        }
    }

    /**
     * Migrations are indexed by start version, then by end version in a TreeMap. A second
     * migration with the same start and end replaces the first and logs a warning.
     */
    fun r(vararg migrations: q0.a_2) {
        for (migration in migrations) {
            val startVersion = migration.startVersion
            val endVersion = migration.endVersion
            val byStart = target as LinkedHashMap<Int, TreeMap<Int, q0.a_2>>
            var targets = byStart[startVersion]
            if (targets == null) {
                targets = TreeMap()
                byStart[startVersion] = targets
            }
            if (targets.containsKey(endVersion)) {
                Log.w("ROOM", "Overriding migration " + targets[endVersion] + " with " + migration)
            }
            targets[endVersion] = migration
        }
    }

    /**
     * Synchronized with the block in the restore check, so a clear cannot overlap the emptiness
     * read. commit writes synchronously.
     */
    @Synchronized
    fun s() {
        (target as SharedPreferences).edit().clear().commit()
    }

    fun t(): Int {
        val behavior = target as SideSheetBehavior<*>
        // Clamped at zero. For example, m = 100 and l = 120 gives 0, not -20.
        return Math.max(0, behavior.m - behavior.l)
    }

    fun u(loadType: O_2): W<*> {
        val ordinal = loadType.ordinal
        val holder = target as i3.v_2
        val hints: W<*>
        // Only ordinals 1 and 2 are accepted; any other load type throws.
        if (ordinal != 1) {
            if (ordinal != 2) {
                throw IllegalArgumentException("invalid load type for hints")
            }
            hints = (holder.f as G_2).b
        } else {
            hints = (holder.e as G_2).b
        }
        return hints
    }

    /**
     * Locking the handler makes concurrent uncaught exceptions get handled one after another. A
     * timeout or other failure is only logged, never rethrown.
     */
    fun v(settingsProvider: z_2, thread: Thread, ex: Throwable) {
        val handler = target as r_2
        synchronized(handler) {
            val message = "Handling uncaught exception \"" + ex + "\" from thread " + thread.name
            // Level 3 is Log.DEBUG.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            // The timestamp is taken before the task is queued, so it records when the exception
            // was handled.
            val currentTimeMillis = System.currentTimeMillis()
            val task = handler.e.M(o_2(handler, currentTimeMillis, ex, thread, settingsProvider))
            try {
                I2.E_2.a(task)
            } catch (e: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    @Throws(JSONException::class)
    fun w(json: JSONObject): P2.c_2 {
        // A missing settings_version throws JSONException. Any version other than 3 logs an error
        // and falls back to the E2 transform.
        val version = json.getInt("settings_version")
        val transform: P2.d
        if (version != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version $version. Using default settings values.",
                null
            )
            transform = E2.d(3)
        } else {
            transform = Z2.d(3)
        }
        return transform.h(target as g2.e_2, json)
    }

    fun x(exception: Exception) {
        val future = target as D2.i_2
        val failure = r.c_2(exception)
        if (r.h_2.i.c(future, null, failure)) {
            r.h_2.c(future)
        }
    }

    /**
     * Target stays null; the boolean only selects this overload.
     */
    constructor(type: Int, marker: Boolean) {
        this.type = type
    }

    /**
     * Type 3 gets a single-count latch, 14 an empty migration index, and 24 a holder wrapping this
     * instance. Every other type gets a cached thread pool.
     */
    constructor(type: Int) {
        this.type = type
        target = when (type) {
            3 -> CountDownLatch(1)
            14 -> LinkedHashMap<Int, TreeMap<Int, q0.a_2>>()
            24 -> i3.v_2(this)
            else -> Executors.newCachedThreadPool()
        }
    }

    constructor(context: Context, type: Int) {
        this.type = type
        when (type) {
            28 -> {
                // API 33 and above take the flags object from O.g.b(). Older releases pass 128,
                // PackageManager.GET_META_DATA.
                val metaData: Bundle? = if (Build.VERSION.SDK_INT >= 33) {
                    context.packageManager.getApplicationInfo(context.packageName, O.g.b()).metaData
                } else {
                    context.packageManager.getApplicationInfo(context.packageName, 128).metaData
                }
                // Apps without meta-data get an empty bundle, so every getter here returns null.
                target = metaData ?: Bundle.EMPTY
            }
            else -> {
                // Mode 0 is MODE_PRIVATE.
                val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0)
                target = sharedPreferences
                val noBackupDir: File = C.c_2.c(context)
                val marker = File(noBackupDir, "com.google.android.gms.appid-no-backup")
                if (!marker.exists()) {
                    try {
                        // A fresh marker next to existing preferences means the data was restored from a backup.
                        if (marker.createNewFile()) {
                            // Locks this instance, the same monitor s() synchronizes on.
                            val empty = synchronized(this) {
                                sharedPreferences.all.isEmpty()
                            }
                            if (!empty) {
                                Log.i("FirebaseMessaging", "App restored, clearing state")
                                s()
                            }
                        }
                    } catch (e: IOException) {
                        // Creation failure is only logged at debug level, and stored preferences
                        // are kept.
                        if (Log.isLoggable("FirebaseMessaging", 3)) {
                            Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                        }
                    }
                }
            }
        }
    }

    constructor(context: Context, listener: GestureDetector.OnGestureListener) {
        type = 4
        // A null handler makes the detector use the creating thread's looper.
        target = GestureDetector(context, listener, null)
    }

    companion object {
        @JvmField
        var instance: Delegate? = null
    }
}
