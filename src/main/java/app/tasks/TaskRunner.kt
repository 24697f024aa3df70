/*
 * Runs one of many small jobs, chosen by an integer kind, after casting target to the type that
 * job expects. The jobs include recreating an activity, with reflective helpers on older Android
 * versions, and writing today's date into fragment bindings. Others log an uncaught throwable,
 * load emoji font metadata for a callback, restore saved state and send process lifecycle pause
 * and stop events. The rest settle a side sheet, save a string queue to preferences and pass queue
 * work to an executor. Each kind touches only its own target, so a kind paired with the wrong
 * target fails with ClassCastException.
 */
package app.tasks

import android.app.Activity
import android.os.Build
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.background.RunNextAction
import app.background.PrefsWriteState
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment
import cc.quarovo.vpager.ui.settings.ExportFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.sidesheet.SideSheetBehavior
import androidx.emoji2.text.MetadataRepo
import common.BindRequest
import emoji.MetadataReader
import androidx.core.graphics.TypefaceCompat
import app.logging.Logger
import app.messages2.DateFormats
import queue.ActionQueue
import sheets.SideSheetTask
import textfield.DropdownIconDelegate
import textfield.IconAnimator
import androidx.core.os.TraceCompat
import androidx.core.graphics.TypefaceCompatUtil
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Calendar

/**
 * kind picks the branch in run(), and target must have the type that branch casts to; any kind
 * outside 0 to 15 treats target as an ActionQueue.
 */
class TaskRunner(val kind: Int, val target: Any) : Runnable {

    // Joins the queued strings, each followed by the separator, and stores them under the key
    private fun saveQueue() {
        val state = target as PrefsWriteState
        // Holding the queue's monitor while iterating means the stored string comes from one
        // consistent pass, as long as code that changes the queue locks the same object.
        synchronized(state.queue) {
            val editor = state.preferences.edit()
            val key = state.key
            val builder = StringBuilder()
            for (s in state.queue) {
                builder.append(s)
                // The separator follows every element, the last included, so the queue "a","b"
                // with separator "," is stored as "a,b,"; an empty queue stores an empty string.
                builder.append(state.separator)
            }
            // commit() writes synchronously, so the running thread blocks, still holding the queue
            // lock, until the write is done.
            editor.putString(key, builder.toString()).commit()
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as Activity
                // An activity that is already finishing is not recreated.
                if (!activity.isFinishing) {
                    // From API 28 on, the platform recreate() is called directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Reading the field makes sure RecreateCompat is initialized
                        val activityThreadClass = RecreateCompat.activityThreadClass
                        activity.recreate()
                    } else {
                        val activityThreadClass = RecreateCompat.activityThreadClass
                        // On API 26 and 27 the reflective relaunch method is required; without it,
                        // the outer else falls back to a plain recreate().
                        val isOreo = Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
                        var handledOldApi = false
                        if (!isOreo || RecreateCompat.relaunchMethod != null) {
                            // At least one reflective stop method must be found; otherwise
                            // handledOldApi stays false and recreate() is called after this block.
                            if (RecreateCompat.stopActivityMethod != null || RecreateCompat.stopActivityFallbackMethod != null) {
                                try {
                                    val token = RecreateCompat.tokenField.get(activity)
                                    // The main-thread object is read only when the activity token
                                    // is not null.
                                    val activityThread = if (token != null) RecreateCompat.mainThreadField.get(activity) else null
                                    if (token != null && activityThread != null) {
                                        val app = activity.application
                                        val callbacks = ActivityCallbacks(activity)
                                        // The callbacks are registered before the relaunch is
                                        // triggered.
                                        app.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = RecreateCompat.mainHandler
                                        // This mode-0 task, carrying the token, is posted to the
                                        // main handler before the relaunch.
                                        handler.post(RecreateTask(callbacks, 0, token))
                                        try {
                                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                                                // Relaunches through the reflective ActivityThread
                                                // method with the token; every other argument is
                                                // null, 0 or false.
                                                RecreateCompat.relaunchMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // Posted in finally, so this mode-1 task reaches the
                                            // handler even when the relaunch throws.
                                            handler.post(RecreateTask(app, callbacks, 1, false))
                                        }
                                        // Set only when nothing above threw, so any Throwable from
                                        // the reflective path is swallowed and leads to a plain
                                        // recreate() below.
                                        handledOldApi = true
                                    }
                                } catch (t: Throwable) {
                                }
                            }
                            if (!handledOldApi) activity.recreate()
                        } else {
                            activity.recreate()
                        }
                    }
                }
            }
            1 -> {
                val fragment = target as DateDeleteMsgFragment
                val binding = fragment.binding
                // Reading the field makes sure DateFormats is initialized
                val mode: Int = DateFormats.timeFormatMode
                val now = Calendar.getInstance()
                // Shows today's date, formatted by the shared DateFormats formatter, as the end
                // date.
                binding.textViewEndDate.text = DateFormats.dateFormat.format(now.timeInMillis)
            }
            2 -> {
                val fragment = target as ExportFragment
                // binding is nullable here, and !! throws NullPointerException once it has been
                // cleared.
                val binding = fragment.binding!!
                val mode: Int = DateFormats.timeFormatMode
                val now = Calendar.getInstance()
                binding.buttonEndDate.text = DateFormats.dateFormat.format(now.timeInMillis)
            }
            3 -> {
                val throwable = target as Throwable
                val stringWriter = StringWriter()
                val printWriter = PrintWriter(stringWriter)
                // The full stack trace is written into a string so that it goes out as one log
                // message.
                throwable.printStackTrace(printWriter)
                val message = "UncaughtExceptionHandler: $stringWriter"
                // The error is logged only when Logger.compare(5, 5) returns zero or less.
                if (Logger.compare(5, 5) <= 0) {
                    Log.e("DEBUG", message)
                }
            }
            4 -> (target as androidx.activity.ComponentActivity).invalidateOptionsMenu()
            5 -> (target as androidx.activity.ComponentDialog).onBackPressedDispatcher.onBackPressed()
            6 -> (target as androidx.activity.FullyDrawnReporter).fullyDrawnReported()
            7 -> {
                val loader = target as emoji.FontMetadataLoader
                synchronized(loader.lock) {
                    // With no callback registered, the font is never fetched, and this return
                    // leaves run() entirely.
                    if (loader.callback == null) return
                }
                try {
                    val response = loader.fetchFont()
                    val resultCode = response.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any nonzero result aborts the load; the catch below then reports it through
                    // onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadataRepo = try {
                        val level = TraceCompat.isEnabled()
                        TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val helper = loader.fontRequest
                        val context = loader.context
                        helper!!
                        // Builds a Typeface from the single fetched font info and maps the same
                        // font file into a ByteBuffer; the metadata repository needs both.
                        val typeface = TypefaceCompat.createFromFontInfo(context, null, arrayOf(response), 0)
                        val byteBuffer = TypefaceCompatUtil.mmap(loader.context, null, response.uri)
                        // A missing buffer or typeface counts as a failure and goes to the catch
                        // below.
                        if (byteBuffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        // The two finally blocks close the nested trace sections in reverse order,
                        // so the sections stay balanced even when parsing throws.
                        try {
                            TraceCompat.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo.create(typeface, MetadataReader.read(byteBuffer))
                        } finally {
                            TraceCompat.endSection()
                        }
                    } finally {
                        TraceCompat.endSection()
                    }
                    synchronized(loader.lock) {
                        // The callback is read again under the lock, and the result is dropped if
                        // it is now null.
                        val delegate = loader.callback
                        if (delegate != null) delegate.onLoaded(metadataRepo)
                    }
                    // loader.cleanUp() runs on both the success and the failure path.
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.lock) {
                        // Failures from fetching, mapping or parsing all arrive here. If onLoaded
                        // itself throws, the same callback also receives onFailed, and cleanUp
                        // still runs once.
                        loader.callback?.onFailed(e)
                    }
                    loader.cleanUp()
                }
            }
            8 -> {
                val fragment = target as ViewRegistryState
                // Restores the saved state through the owner's controller, then clears the
                // target's reference to it.
                fragment.owner.controller.performRestore(fragment.savedState)
                fragment.savedState = null
            }
            9 -> {
                val owner = target as ProcessLifecycleState
                // With startedCounter 0 and resumedCounter 0, one run sends ON_PAUSE and then
                // ON_STOP. With startedCounter 1 and resumedCounter 0, it sends ON_STOP only if
                // pauseSent was already true, and otherwise nothing.
                val started = owner.startedCounter
                val registry = owner.registry
                // ON_PAUSE is dispatched before ON_STOP, and ON_STOP additionally requires pauseSent,
                // which is set here or on an earlier run.
                if (started == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.resumedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            10 -> (target as android.view.View).requestLayout()
            11 -> {
                val task = target as SideSheetTask
                // posted is cleared before deciding. While the drag helper is still settling, the
                // same target state is scheduled again; otherwise a sheet in state 2 is moved to
                // the task's state.
                task.posted = false
                val behavior = task.behavior
                val dragHelper = behavior.dragHelper
                if (dragHelper != null && dragHelper.isSettling()) {
                    task.schedule(task.state)
                } else if (behavior.state == 2) {
                    behavior.setStateInternal(task.state)
                }
            }
            12 -> saveQueue()
            13 -> {
                val request = target as BindRequest
                // Logs a timeout warning that names the intent's action, then completes the
                // request's completion with null.
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + request.intent.action + " finishing."
                )
                request.completion.complete(null)
            }
            14 -> (target as IconAnimator).animateIcon(true)
            15 -> {
                val delegate = target as DropdownIconDelegate
                // The icon's checked state and the stored lastPopupShowing both follow whether the
                // dropdown popup is showing right now.
                val popupShowing = delegate.autoCompleteView.isPopupShowing
                delegate.setIconChecked(popupShowing)
                delegate.lastPopupShowing = popupShowing
            }
            else -> {
                // Every kind not listed above ends here, so target must be an ActionQueue. The
                // next action, wrapped as RunNextAction with code 23, goes to the queue's
                // executor.
                val queue = target as ActionQueue
                queue.executor.execute(RunNextAction(23, queue))
            }
        }
    }
}
