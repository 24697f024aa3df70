/*
 * Combines several library callback roles in one object, so a single instance can serve as a
 * SQLite transform, a component factory, a deferred handler, a guarded store action, a cancel
 * listener, a task continuation or a completion listener. The caller chooses the role by the
 * interface method it calls, and for create, execute and onComplete, kind picks the branch.
 * primary and secondary carry that branch's inputs and are cast on use, so an instance must be
 * built with the objects the chosen branch expects. Nothing is shared between calls except those
 * three fields.
 */
package app.background

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Trace
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import com.google.android.datatransport.Priority
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Component
import com.google.firebase.inject.Deferred
import app.datastore.StoreAccess
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import common.NOTIFICATION_TOPIC
import common.MainViewModel
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import androidx.core.os.CancellationSignal.OnCancelListener
import app.security.SecurePreferences
import app.logging.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.platforminfo.LibraryVersionComponent

// The library types this R8-merged class implements or reads, at the type arguments it uses.
private typealias DeferredHandler = Deferred.DeferredHandler<Any?>
private typealias Provider = com.google.firebase.inject.Provider<Any?>
private typealias CompletionListener = OnCompleteListener<Any?>
private typealias Task = com.google.android.gms.tasks.Task<Any?>
private typealias TaskContinuation = com.google.android.gms.tasks.Continuation<Any?, Any?>
private typealias GuardedWork = SynchronizationGuard.CriticalSection<Any?>
private typealias Factory = ComponentFactory<Any?>
private typealias Registration = Component<*>
private typealias Transformer = com.google.android.datatransport.Transformer<Any?, Any?>
private typealias MetadataEntry = java.util.AbstractMap.SimpleEntry<String?, String?>
private typealias KeyedMap = MutableMap<Any?, Any?>
private typealias IntentHandler = androidx.core.util.Consumer<Intent>
// fragment's SpecialEffectsController.Operation is internal to its module.
private typealias Operation = Any

/**
 * Each member casts primary and secondary to the types its role needs, so a mismatched instance
 * fails with ClassCastException only when that member runs. kind is read only by create, execute
 * and onComplete, and any value other than the ones they test goes to their else branch.
 */
class OperationRunner(
  @JvmField val primary: Any?,
  @JvmField val kind: Int,
  @JvmField val secondary: Any?
) : DeferredHandler, CompletionListener, OnCancelListener, TaskContinuation, GuardedWork, Factory, Transformer {

  // Loads events for the requested priority, tops up from the other priorities
  // and attaches the stored metadata to each event.
  override fun apply(value: Any?): Any? {
    // The transform receives the open database, and the metadata query below runs against it, not
    // against a new connection.
    val db = value as SQLiteDatabase
    val eventStore = primary as SQLiteEventStore
    // The store's batch size and per-priority loader are private: loadBatch reads the same batch.
    val events = eventStore.loadBatch(secondary as TransportContext).toMutableList()
    val batchSize: Int = events.size
    val transportContext = secondary as TransportContext
    for (p in Priority.values()) {
      if (p != transportContext.priority) {
        val loaded = events.size
        val missing = batchSize - loaded
        if (missing <= 0) {
          break
        }
        events.addAll(eventStore.loadBatch(transportContext.withPriority(p)).take(missing))
      }
    }
    val eventIdToMetadata = HashMap<Long, MutableSet<MetadataEntry>>()
    // The selection lists the collected ids comma-separated with no bound arguments, so event ids
    // 3 and 7 give "event_id IN (3,7)".
    val sb = StringBuilder("event_id IN (")
    var i = 0
    while (i < events.size) {
      sb.append((events[i] as PersistedEvent).id)
      if (i < events.size - 1) {
        sb.append(',')
      }
      i++
    }
    val selection = sb.append(')')
    val cursor = db.query(
      "event_metadata",
      arrayOf("event_id", "name", "value"),
      selection.toString(),
      null,
      null,
      null,
      null
    )
    try {
      // Metadata rows are grouped by event id; several rows for one id go into one set, and a
      // repeated name and value pair for the same id is kept once.
      while (cursor.moveToNext()) {
        val id = cursor.getLong(0)
        var rows = eventIdToMetadata[id]
        if (rows == null) {
          rows = HashSet()
          eventIdToMetadata[id] = rows
        }
        rows.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
      }
    } finally {
      // The cursor is closed in finally, so a failure while reading rows still releases it.
      cursor.close()
    }
    val iterator = events.listIterator()
    while (iterator.hasNext()) {
      val row = iterator.next() as PersistedEvent
      // Events with no metadata rows stay in the list unchanged.
      if (!eventIdToMetadata.containsKey(row.id)) {
        continue
      }
      val rowBuilder = row.event.toBuilder()
      val id = row.id
      for (pair in eventIdToMetadata[id]!!) {
        rowBuilder.addMetadata(pair.key, pair.value)
      }
      val event = rowBuilder.build()
      // PersistedEvent is rebuilt with the same id and transport context, and set() replaces it at
      // the same position, so the batch keeps its order.
      iterator.set(PersistedEvent.create(id, row.transportContext, event))
    }
    return events
  }

  override fun create(container: ComponentContainer): Any? {
    // Branch 7 builds a library-version component on the fly, and every other kind wraps an
    // existing registration's factory in a trace section.
    when (kind) {
      7 -> {
        val context = container.get(Context::class.java) as Context
        // The version string comes from running the extractor on the container's Context at
        // creation time, not when this object is built.
        val version = (secondary as LibraryVersionComponent.VersionExtractor<Context>).extract(context)
        return LibraryVersionComponent.create(primary as String, version).factory.create(container)
      }

      else -> {
        val name = primary as String
        val registration = secondary as Registration
        try {
          // The trace section is named by primary, and endSection runs in finally, so begin and
          // end stay paired on this thread even when the factory throws.
          Trace.beginSection(name)
          return registration.factory.create(container)
        } finally {
          Trace.endSection()
        }
      }
    }
  }

  /**
   * The same provider is handed first to the primary handler, then to the secondary one. If the
   * first throws, the second is not called.
   */
  override fun handle(provider: Provider) {
    (primary as DeferredHandler).handle(provider)
    (secondary as DeferredHandler).handle(provider)
  }

  override fun execute(): Any? {
    when (kind) {
      5 -> {
        val eventStore = primary as SQLiteEventStore
        val events = secondary as Iterable<*>
        // An empty iterable skips recordSuccess, so no delete statement runs for it.
        if (events.iterator().hasNext()) {
          // recordSuccess runs "DELETE FROM events WHERE _id in (...)" over the events' ids.
          eventStore.recordSuccess(events as Iterable<PersistedEvent>)
        }
        return null
      }

      else -> {
        val metricsStore = primary as ClientHealthMetricsStore
        for (entry in (secondary as Map<*, *>).entries) {
          // Each map entry is recorded as one dropped-event count, with its Int value widened to
          // Long and its String key passed along. For example, an entry with key "k" and value 4
          // records 4 drops with the INVALID_PAYLOD reason under "k".
          val count = (entry.value as Int).toLong()
          val reason = LogEventDropped.Reason.INVALID_PAYLOD
          val key = entry.key as String
          metricsStore.recordLogEventDropped(count, reason, key)
        }
        return null
      }
    }
  }

  /**
   * The animator is ended before the verbose log line is written, and the log line only runs when
   * verbose logging is enabled for the "FragmentManager" tag.
   */
  override fun onCancel() {
    val operation = secondary as Operation
    (primary as Animator).end()
    if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
      Log.v("FragmentManager", "Animator from operation $operation has been canceled.")
    }
  }

  override fun then(task: Task): Any? {
    val requests = primary as KeyedMap
    val key = secondary as String
    // The request for key is removed under the lock on requests. The task is returned unchanged.
    synchronized(requests) {
      requests.remove(key)
      return task
    }
  }

  override fun onComplete(task: Task) {
    when (kind) {
      1 -> {
        val preferences = primary as SecurePreferences
        // The debug and info lines are written only when Logger.compare, given these arguments,
        // returns zero or less.
        val message = "isSuccessful=" + task.isSuccessful()
        if (Logger.compare(5, 2) <= 0) {
          Log.d("FCM", message)
        }
        if (task.isSuccessful()) {
          val token = task.getResult() as String?
          val tokenMessage = Logger.concat("getTask-token=", token, "msg")
          if (Logger.compare(5, 3) <= 0) {
            Log.i("FCM", tokenMessage)
          }
          // A token that differs from the stored device_token is saved first and then triggers a
          // subscription to NOTIFICATION_TOPIC. An unchanged token skips both steps.
          if (preferences.readString("device_token")!! != token) {
            preferences.writeString("device_token", token!!)
            val messaging = FirebaseMessaging.getInstance()
            messaging.subscribeToTopic(NOTIFICATION_TOPIC)
          }
          // A login is launched only when the token differs from login_token, a MainViewModel is
          // present, and both saved credentials are non-empty.
          if (preferences.readString("login_token")!! != token!!) {
            // secondary may be null, and in that case no login is attempted.
            val viewModel = secondary as MainViewModel?
            if (viewModel != null) {
              val storage = viewModel.storage
              val username = storage.readString("preference_last_login_name")!!
              val password = storage.readString("preference_last_login_pwd")!!
              if (username.length != 0 && password.length != 0) {
                // The login call runs on the IO dispatcher within the view model's scope, so it is
                // tied to that view model's lifetime.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                  viewModel.loginService.login(username, password, token)
                }
              }
            }
          }
        }
      }

      else -> (primary as IntentHandler).accept(secondary as Intent)
    }
  }
}
