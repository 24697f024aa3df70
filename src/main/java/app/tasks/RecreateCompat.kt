/*
 * Supports relaunching an activity on older platforms. ActivityCallbacks watches the old instance,
 * RecreateTask stores the relaunch token and later unregisters the callbacks, and RecreateCompat
 * reaches ActivityThread members by reflection. When the old instance is destroyed without having
 * started, its next pause queues a stop at the front of the main queue, and the callbacks' flags
 * make sure this happens at most once.
 */
package app.tasks

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * The framework members that androidx.core's ActivityRecreator (package-private) looks up to
 * relaunch an activity before API 28. A member the platform lacks is null, or throws when read,
 * which TaskRunner kind 0 catches.
 */
internal object RecreateCompat {
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Looked up once, when the object initialises. A missing class leaves this null, and then
     * every method lookup below is null as well.
     */
    val activityThreadClass: Class<*>? = runCatching { Class.forName("android.app.ActivityThread") }.getOrNull()

    /**
     * Lazy, so a missing field throws on its first read instead of during initialisation;
     * queueStop catches that.
     */
    val mainThreadField: Field by lazy { Activity::class.java.getDeclaredField("mMainThread").apply { isAccessible = true } }

    val tokenField: Field by lazy { Activity::class.java.getDeclaredField("mToken").apply { isAccessible = true } }

    /**
     * Each signature is looked up separately, so either one may be null while the other is found.
     */
    val stopActivityMethod: Method? = method(
        "performStopActivity", IBinder::class.java, Boolean::class.javaPrimitiveType!!, String::class.java
    )

    val stopActivityFallbackMethod: Method? = method(
        "performStopActivity", IBinder::class.java, Boolean::class.javaPrimitiveType!!
    )

    val relaunchMethod: Method? = method(
        "requestRelaunchActivity", IBinder::class.java, List::class.java, List::class.java,
        Int::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!,
        android.content.res.Configuration::class.java, android.content.res.Configuration::class.java,
        Boolean::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!
    )

    private fun method(name: String, vararg types: Class<*>): Method? =
        runCatching { activityThreadClass?.getDeclaredMethod(name, *types)?.apply { isAccessible = true } }.getOrNull()

    /** Stops the old instance once it is paused after the relaunch, as ActivityThread would not. */
    fun queueStop(token: Any?, hash: Int, activity: Activity): Boolean = try {
        // The token and the hash confirm that the paused activity is the instance being
        // relaunched; on a mismatch nothing is queued and the result is false.
        if (tokenField.get(activity) !== token || activity.hashCode() != hash) {
            false
        } else {
            val thread = mainThreadField.get(activity)
            // Posting at the front of the queue makes the stop run before other pending
            // main-thread messages.
            mainHandler.postAtFrontOfQueue {
                runCatching {
                    stopActivityMethod?.invoke(thread, token, false, "AppCompat recreation")
                        ?: stopActivityFallbackMethod?.invoke(thread, token, false)
                }
            }
            true
        }
    } catch (t: Throwable) {
        // Any reflection failure ends in false, so stopQueued stays unset and a later pause may
        // try again.
        false
    }
}

/** Watches the activity being relaunched so that its old instance is stopped (ActivityRecreator's). */
internal class ActivityCallbacks(activity: Activity) : Application.ActivityLifecycleCallbacks {
    var currentlyRecreatingToken: Any? = null
    private var activity: Activity? = activity
    private val hash = activity.hashCode()
    private var started = false
    private var destroyed = false
    private var stopQueued = false

    override fun onActivityStarted(a: Activity) {
        if (activity === a) started = true
    }

    override fun onActivityDestroyed(a: Activity) {
        if (activity === a) {
            // The reference is dropped, and the saved hash still identifies the instance for
            // queueStop.
            activity = null
            destroyed = true
        }
    }

    override fun onActivityPaused(a: Activity) {
        // The stop is queued at most once: after it succeeds, the flag is set and the token is
        // cleared.
        if (destroyed && !stopQueued && !started && RecreateCompat.queueStop(currentlyRecreatingToken, hash, a)) {
            stopQueued = true
            currentlyRecreatingToken = null
        }
    }

    override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(a: Activity) {}
    override fun onActivityStopped(a: Activity) {}
    override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
}

/** Kind 0 records the token being relaunched; kind 1 unregisters the callbacks afterwards. */
internal class RecreateTask private constructor(
    private val application: Application?,
    private val callbacks: ActivityCallbacks,
    private val kind: Int,
    private val token: Any?
) : Runnable {
    constructor(callbacks: ActivityCallbacks, kind: Int, token: Any?) : this(null, callbacks, kind, token)

    constructor(application: Application, callbacks: ActivityCallbacks, kind: Int, unused: Boolean) :
        this(application, callbacks, kind, null)

    override fun run() {
        // Kind 0 hands the relaunch token to the callbacks. Any other kind unregisters them, and
        // does nothing when the task was built without an application.
        if (kind == 0) callbacks.currentlyRecreatingToken = token
        else application?.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
