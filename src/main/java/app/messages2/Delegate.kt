package app.messages2

import android.view.MenuItem
import com.google.android.gms.tasks.Tasks
import com.google.android.material.behavior.SwipeDismissBehavior.OnDismissListener
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import java.util.concurrent.TimeUnit
import androidx.core.view.ViewCompat
import kotlinx.coroutines.CancellableContinuation
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.GestureDetector
import android.view.View
import java.util.ArrayDeque
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import java.io.File
import java.io.IOException
import java.util.TreeMap
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.flow.MutableSharedFlow
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.paging.LoadType
import com.google.android.gms.tasks.OnCanceledListener
import androidx.appcompat.view.menu.BaseMenuPresenter
import androidx.appcompat.widget.MenuItemHoverListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.OnFailureListener
import org.json.JSONException
import org.json.JSONObject

// Crashlytics, whose uncaught-exception handler handleUncaughtException() is, is not among this
// app's libraries: its background worker and the work it queues are stood for by the JDK's types.

/**
 * Shared callback holder; [type] selects which behaviour applies and [target] is the wrapped object.
 */
class Delegate : androidx.core.view.accessibility.AccessibilityViewCommand, androidx.datastore.core.DataStore<Any?>, retrofit2.Callback<Any?>,
    androidx.activity.result.ActivityResultCallback<Any?>, MenuItemHoverListener, OnFailureListener, OnCanceledListener, javax.inject.Provider<Any?>, MenuPresenter.Callback, OnSuccessListener<Any?> {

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
    fun restartTimeout(): kotlin.time.Duration? {
        val bundle = target as Bundle
        val timeout: kotlin.time.Duration?
        if (bundle.containsKey("firebase_sessions_sessions_restart_timeout")) {
            val duration = bundle.getInt("firebase_sessions_sessions_restart_timeout").toDuration(DurationUnit.SECONDS)
            timeout = duration
        } else {
            timeout = null
        }
        return timeout
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        if (menu is SubMenuBuilder) {
            menu.rootMenu.close(false)
        }
        val callback: MenuPresenter.Callback? = (target as BaseMenuPresenter).callback
        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val presenter = target as BaseMenuPresenter
        if (menu !is SubMenuBuilder) { // the presenter's own menu (its protected mMenu), which is no submenu
            return false
        }
        menu.item.javaClass
        val callback: MenuPresenter.Callback? = presenter.callback
        return callback?.onOpenSubMenu(menu) ?: false
    }

    override fun perform(view: View, arguments: androidx.core.view.accessibility.AccessibilityViewCommand.CommandArguments?): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        // Direction 0 moves the view off to the left in left-to-right layouts and to the right in
        // right-to-left ones; direction 1 does the reverse. For example, with direction 0, a
        // right-to-left layout and a 300 px wide view, the view moves to -300.
        if (behavior.canSwipeDismissView(view)) {
            val rtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL
            val direction = SwipeDismissBehavior.SWIPE_DIRECTION_ANY // the behavior's own is package-private; ANY is its default
            ViewCompat.offsetLeftAndRight(view, if (direction == 0 && rtl || direction == 1 && !rtl) -view.width else view.width)
            view.alpha = 0.0f
            val listener: OnDismissListener? = behavior.listener
            listener?.onDismiss(view)
            return true
        }
        return false
    }

    /**
     * A new hover first cancels every pending post. It then schedules work for the entry after
     * this menu 200 ms later, posted with the menu as token so onItemHoverExit can cancel it.
     */
    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItem) {
        // CascadingMenuPopup is package-private in appcompat: target holds its hover handler and its
        // showing menus.
        val popup = target as Pair<Handler, List<MenuBuilder>>
        val handler: Handler = popup.first
        handler.removeCallbacksAndMessages(null)
        val showing = popup.second
        val size = showing.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === showing.get(index)) {
                break
            }
            index++
        }
        // The menu is not among the showing entries, so nothing is scheduled.
        if (index == -1) {
            return
        }
        index++
        val next = if (index < showing.size) showing.get(index) else null
        // Closes the next menu and opens the item's submenu (4 = MenuBuilder's keep-open flag).
        val runnable = Runnable { next?.close(false); if (item.isEnabled && item.hasSubMenu()) menu.performItemAction(item, 4) }
        val uptime = SystemClock.uptimeMillis() + 200L
        handler.postAtTime(runnable, menu, uptime)
    }

    fun sessionsEnabled(): Boolean? {
        val bundle = target as Bundle
        // containsKey is checked because getBoolean returns false for a missing key; null keeps
        // "unset" apart from "false".
        return if (bundle.containsKey("firebase_sessions_enabled")) bundle.getBoolean("firebase_sessions_enabled") else null
    }

    override suspend fun updateData(transform: suspend (t: Any?) -> Any?): Any? {
        val wrapped = transform // PreferenceDataStore's freezing wrapper is internal
        return (target as androidx.datastore.core.DataStore<Any?>).updateData(wrapped)
    }

    override fun get(): Any? {
        val packageName = ((target as javax.inject.Provider<*>).get() as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    override fun onFailure(call: retrofit2.Call<Any?>, t: Throwable) {
        // Type 10 completes the future with the failure; every other type resumes the continuation
        // with it.
        when (type) {
            10 -> {
                (target as CompletableFuture<*>).completeExceptionally(t)
                return
            }
            else -> {
                val failure = Result.failure<Any?>(t)
                (target as CancellableContinuation<Any?>).resumeWith(failure)
                return
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        val activityResult = result as androidx.activity.result.ActivityResult
        // FragmentManager's launched-fragment records are package-private: target holds them as
        // (fragment, request code) pairs.
        val manager = target as ArrayDeque<Pair<androidx.fragment.app.Fragment?, Int>>
        // pollLast takes the most recent launch record and removes it even when its fragment can
        // no longer be found.
        val launched = manager.pollLast()
        if (launched == null) {
            Log.w("FragmentManager", "No Activities were started for result for $this")
        } else {
            val who = launched.first
            val fragment: androidx.fragment.app.Fragment? = who
            if (fragment == null) {
                Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
            } else {
                fragment.onActivityResult(launched.second, activityResult.resultCode, activityResult.data)
            }
        }
    }

    fun samplingRate(): Double? {
        val bundle = target as Bundle
        return if (bundle.containsKey("firebase_sessions_sampling_rate")) bundle.getDouble("firebase_sessions_sampling_rate") else null
    }

    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        (target as Pair<Handler, *>).first.removeCallbacksAndMessages(menu)
    }

    fun l(continuation: kotlin.coroutines.Continuation<*>): Any {
        return Unit
    }

    /**
     * The latch built by constructor type 3 has a count of 1, so the first of onCanceled, onFailure or onSuccess releases
     * all waiters.
     */
    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override val data: kotlinx.coroutines.flow.Flow<Any?> get() {
        return (target as androidx.datastore.core.DataStore<Any?>).data
    }

    override fun onFailure(exception: Exception) {
        (target as CountDownLatch).countDown()
    }

    override fun onSuccess(result: Any?) {
        (target as CountDownLatch).countDown()
    }

    override fun onResponse(call: retrofit2.Call<Any?>, response: retrofit2.Response<Any?>) {
        when (type) {
            10 -> {
                (target as CompletableFuture<Any?>).complete(response)
                return
            }
            else -> {
                (target as CancellableContinuation<Any?>).resumeWith(Result.success(response))
                return
            }
        }
    }

    /**
     * Migrations are indexed by start version, then by end version in a TreeMap. A second
     * migration with the same start and end replaces the first and logs a warning.
     */
    fun addMigrations(vararg migrations: androidx.room.migration.Migration) {
        for (migration in migrations) {
            val startVersion = migration.startVersion
            val endVersion = migration.endVersion
            val byStart = target as LinkedHashMap<Int, TreeMap<Int, androidx.room.migration.Migration>>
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
    fun clear() {
        (target as SharedPreferences).edit().clear().commit()
    }

    fun expandedOffset(): Int {
        val behavior = target as SideSheetBehavior<*>
        // Clamped at zero: an offset that works out at -20 gives 0.
        return behavior.expandedOffset // the public form of the delegate's clamped offset
    }

    fun hintsFor(loadType: LoadType): MutableSharedFlow<*> {
        val ordinal = loadType.ordinal
        val holder = target as Pair<*, *> // paging's HintHandler is internal: its prepend and append hint flows
        val hints: MutableSharedFlow<*>
        // Only ordinals 1 and 2 are accepted; any other load type throws.
        if (ordinal != 1) {
            if (ordinal != 2) {
                throw IllegalArgumentException("invalid load type for hints")
            }
            hints = holder.second as MutableSharedFlow<*>
        } else {
            hints = holder.first as MutableSharedFlow<*>
        }
        return hints
    }

    /**
     * Locking the handler makes concurrent uncaught exceptions get handled one after another. A
     * timeout or other failure is only logged, never rethrown.
     */
    fun handleUncaughtException(settingsProvider: Callable<*>, thread: Thread, ex: Throwable) {
        val handler = target as ExecutorService
        synchronized(handler) {
            val message = "Handling uncaught exception \"" + ex + "\" from thread " + thread.name
            // Level 3 is Log.DEBUG.
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            // The timestamp is taken before the task is queued, so it records when the exception
            // was handled.
            val currentTimeMillis = System.currentTimeMillis()
            val task = Tasks.call(handler, settingsProvider)
            try {
                Tasks.await(task, 4, TimeUnit.SECONDS)
            } catch (e: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    @Throws(JSONException::class)
    fun transformSettings(json: JSONObject): JSONObject {
        // A missing settings_version throws JSONException. Any version other than 3 logs an error
        // and falls back to the default transform, an empty settings object.
        val version = json.getInt("settings_version")
        val transform: (JSONObject) -> JSONObject // Crashlytics' settings transforms are not among the app's libraries
        if (version != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version $version. Using default settings values.",
                null
            )
            transform = { JSONObject() }
        } else {
            transform = { it }
        }
        return transform(json)
    }

    fun setException(exception: Exception) {
        val future = target as androidx.concurrent.futures.ResolvableFuture<Any?>
        // setException stores the failure and runs the listeners, as the inlined steps did.
        future.setException(exception)
    }

    /**
     * Target stays null; the boolean only selects this overload.
     */
    constructor(type: Int, marker: Boolean) {
        this.type = type
    }

    /**
     * Type 3 gets a single-count latch, 14 an empty migration index, and 24 a holder of the two hint
     * flows hintsFor() reads. Every other type gets a cached thread pool.
     */
    constructor(type: Int) {
        this.type = type
        target = when (type) {
            3 -> CountDownLatch(1)
            14 -> LinkedHashMap<Int, TreeMap<Int, androidx.room.migration.Migration>>()
            24 -> Pair(kotlinx.coroutines.flow.MutableSharedFlow<Any?>(), kotlinx.coroutines.flow.MutableSharedFlow<Any?>())
            else -> Executors.newCachedThreadPool()
        }
    }

    constructor(context: Context, type: Int) {
        this.type = type
        when (type) {
            28 -> {
                // API 33 and above take the flags as an ApplicationInfoFlags object; older releases take
                // PackageManager.GET_META_DATA itself.
                val metaData: Bundle? = if (Build.VERSION.SDK_INT >= 33) {
                    context.packageManager.getApplicationInfo(context.packageName, android.content.pm.PackageManager.ApplicationInfoFlags.of(android.content.pm.PackageManager.GET_META_DATA.toLong())).metaData
                } else {
                    context.packageManager.getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA).metaData
                }
                // Apps without meta-data get an empty bundle, so every getter here returns null.
                target = metaData ?: Bundle.EMPTY
            }
            else -> {
                // Mode 0 is MODE_PRIVATE.
                val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                target = sharedPreferences
                val noBackupDir: File = androidx.core.content.ContextCompat.getNoBackupFilesDir(context)!!
                val marker = File(noBackupDir, "com.google.android.gms.appid-no-backup")
                if (!marker.exists()) {
                    try {
                        // A fresh marker next to existing preferences means the data was restored from a backup.
                        if (marker.createNewFile()) {
                            // Locks this instance, the same monitor clear() synchronizes on.
                            val empty = synchronized(this) {
                                sharedPreferences.all.isEmpty()
                            }
                            if (!empty) {
                                Log.i("FirebaseMessaging", "App restored, clearing state")
                                clear()
                            }
                        }
                    } catch (e: IOException) {
                        // Creation failure is only logged at debug level, and stored preferences
                        // are kept.
                        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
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
