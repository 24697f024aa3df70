// Room keeps its TransactionExecutor internal; kinds 11 and 12 run its queue.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.background

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.database.SQLException
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.widget.Toast
import androidx.room.TransactionExecutor
import cc.quarovo.vpager.ui.settings.DateDeleteMsgFragment
import cc.quarovo.vpager.ui.settings.ExportFragment
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.button.MaterialButton
import com.google.firebase.messaging.FirebaseMessaging
import androidx.core.os.HandlerCompat
import com.google.android.datatransport.Priority
import androidx.core.content.res.ResourcesCompat.FontCallback
import futures.FutureStates
import helpers.Completer
import app.messages2.DateFormats
import helpers.UncaughtHandler
import com.google.firebase.inject.Provider
import jobs.ContextRunnable
import logging.LogTags
import messaging.IntentDispatcher
import messaging.ValueLoader
import runtime.EventRuntime
import runtime.EventTransport
import sending.ForcedSender
import app.logging.Logger
import support.TaskFuture
import support.ThreadConfig
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

/**
 * Runnable that performs one of several deferred actions, selected by [kind],
 * on the captured [target] and [payload].
 */
class TaskRunner(
  @JvmField val target: Any?,
  @JvmField val kind: Int,
  @JvmField val payload: Any?
) : Runnable {

  /**
   * The null check on values and the add are done while holding the lock on the set. When values
   * is still null, the provider is queued unread in pending; otherwise provider.get() is called at
   * once and its value added.
   */
  private fun addProvider() {
    val set = target as ProviderSet
    val provider = payload as Provider<*>
    synchronized(set) {
      if (set.values == null) {
        set.pending.add(provider)
      } else {
        set.values!!.add(provider.get())
      }
    }
  }

  /**
   * Exactly one branch runs per call, chosen by kind; any kind outside the listed values takes the
   * final else branch.
   */
  override fun run() {
    when (kind) {
      0 -> {
        val deferred = target as DeferredProvider
        val delegate = payload as Provider<*>
        // A second provide is rejected before any state changes. The handler is taken and cleared,
        // and the delegate stored, under the lock; the handler is then called after the lock is
        // released.
        if (deferred.delegate !== DeferredProvider.NOT_PROVIDED) {
          throw IllegalStateException("provide() can be called only once.")
        }
        val handler = synchronized(deferred) {
          val current = deferred.handler
          deferred.handler = null
          deferred.delegate = delegate
          current
        }
        handler!!.handle(delegate)
      }
      1 -> addProvider()
      2 -> (target as FontCallback).onFontRetrieved(payload as Typeface)
      3 -> {
        val threadConfig = target as ThreadConfig
        // Thread priority and the optional strict-mode policy are applied to the running thread
        // before the payload runs on it.
        Process.setThreadPriority(threadConfig.prio)
        val strictModePolicy: StrictMode.ThreadPolicy? = threadConfig.mStrictModePolicy
        if (strictModePolicy != null) {
          StrictMode.setThreadPolicy(strictModePolicy)
        }
        (payload as Runnable).run()
      }
      4 -> {
        val task = target as Callable<*>
        val completer = payload as Completer
        try {
          val result = task.call()
          val future = completer.future as TaskFuture
          // A null result is stored as NULL_VALUE, so a completed future differs from the unset
          // null state. The compare-and-set from null only succeeds when the future is not already
          // set, and only then is complete called.
          val value = result ?: FutureStates.NULL_VALUE
          if (FutureStates.UPDATER.compareAndSet(future, null, value)) {
            FutureStates.complete(future)
          }
        } catch (e: Exception) {
          completer.setException(e)
        }
      }
      5 -> {
        val sender = target as ForcedSender
        try {
          val transport = sender.transport
          val priority = Priority.HIGHEST
          if (transport is EventTransport) {
            // The event is rescheduled at HIGHEST priority with an attempt number of 1. A
            // transport that is not an EventTransport only logs a warning.
            val event = transport.transportContext.withPriority(priority)
            EventRuntime.getInstance().scheduler
              .schedule(event, 1)
          } else {
            val tag = LogTags.tag("ForcedSender")
            if (Log.isLoggable(tag, Log.WARN)) {
              Log.w(tag, "Expected instance of `TransportImpl`, got `$transport`.")
            }
          }
        } catch (e: SQLException) {
          // The latch is released below either way.
        }
        (payload as CountDownLatch).countDown()
      }
      6 -> {
        val binding = (target as DateDeleteMsgFragment).binding
        val date = DateFormats.toShortDate(payload as String)
        binding.textViewStartDate.setText(date)
      }
      7 -> {
        val fragment = target as ExportFragment
        val error = payload as Exception
        // error.message.toString() turns a null message into the text "null".
        Toast.makeText(fragment.requireContext(), error.message.toString(), Toast.LENGTH_SHORT).show()
      }
      8 -> {
        val binding = (target as ExportFragment).binding!!
        val date = DateFormats.toShortDate(payload as String)
        binding.buttonStartDate.setText(date)
      }
      9 -> {
        val context = payload as Context
        // The previous default handler is wrapped, not replaced. The context is used only for its
        // class name in the debug log.
        val currentHandler: Thread.UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(UncaughtHandler(currentHandler))
        val message = "register " + context.javaClass.simpleName
        if (Logger.compare(5, 2) <= 0) {
          Log.d("DEBUG", message)
        }
      }
      10 -> {
        val queue = target as PausingQueue
        val runnable = payload as Runnable
        // offer() returning false makes check() throw an IllegalStateException, and drain() is not
        // reached.
        check(queue.runnables.offer(runnable)) { "cannot enqueue any more runnables" }
        queue.drain()
      }
      11 -> {
        val command = target as Runnable
        val executor = payload as TransactionExecutor
        try {
          command.run()
        } finally {
          // scheduleNext runs in finally, so the executor moves to its next queued command even
          // when this one throws. Kind 12 does the same with target and payload swapped.
          executor.scheduleNext()
        }
      }
      12 -> {
        val command = payload as Runnable
        val executor = target as TransactionExecutor
        try {
          command.run()
        } finally {
          executor.scheduleNext()
        }
      }
      13 -> IntentDispatcher.dispatch(payload as Intent)
      14 -> {
        val source = payload as TaskCompletionSource<Any?>
        val messaging = target as FirebaseMessaging
        try {
          // Tasks.await blocks the calling thread until the token task finishes. A failure or
          // interruption is passed to the completion source instead of being thrown.
          source.setResult(com.google.android.gms.tasks.Tasks.await(messaging.token))
        } catch (e: Exception) {
          source.setException(e)
        }
      }
      15 -> {
        val source = payload as TaskCompletionSource<Any?>
        val loader = target as ValueLoader
        try {
          // The value that load() returns, or the exception it throws, settles the completion
          // source.
          source.setResult(loader.load())
        } catch (e: Exception) {
          source.setException(e)
        }
      }
      // Passing false tells the job scheduler that the job does not need rescheduling.
      16 -> (target as JobInfoSchedulerService).jobFinished(payload as JobParameters, false)
      else -> {
        // On API 28 and later the main-looper handler is asynchronous, so its messages are not
        // held back by synchronization barriers.
        val handler: Handler = if (Build.VERSION.SDK_INT >= 28) {
          HandlerCompat.createAsync(Looper.getMainLooper())
        } else {
          val mainLooper = Looper.getMainLooper()
          Handler(mainLooper)
        }
        // Math.max(1000, 1) is 1000, so delay is 0 to 999, and the runnable is posted 5000 to 5999
        // ms later.
        val delay = Random().nextInt(Math.max(1000, 1))
        val context = payload as Context
        handler.postDelayed(ContextRunnable(context, 1), (delay + 5000).toLong())
      }
    }
  }
}
