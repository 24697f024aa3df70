package app.background

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Trace
import android.util.Log
import androidx.fragment.app.a0_2
import androidx.lifecycle.b0_2
import com.google.firebase.messaging.FirebaseMessaging
import app.coroutines2.CoroutineBuilders
import coroutines.DispatcherPool
import events.Priority
import inject.DeferredHandler
import inject.Provider
import maps.KeyedMap
import messaging.IntentHandler
import app.datastore.StoreAccess
import metrics.FailureReason
import persistence.EventRow
import persistence.ExecutorHolder
import persistence.MetadataEntry
import persistence.Transformer
import platform.VersionReader
import profile.ProfileLoginBlock
import profile.ProfileState
import runtime.EventSpec
import scheduling.Executor
import signals.Cancellable
import app.security.SecurePreferences
import support.Logs
import sync.GuardedWork
import tasks.CompletionListener
import tasks.Task
import tasks.TaskContinuation
import versions.LibraryVersion

class OperationRunner(
  @JvmField val primary: Any?,
  @JvmField val kind: Int,
  @JvmField val secondary: Any?
) : DeferredHandler, CompletionListener, Cancellable, TaskContinuation, GuardedWork, Factory, Transformer {

  // Loads events for the requested priority, tops up from the other priorities
  // and attaches the stored metadata to each event.
  override fun transform(value: Any?): Any? {
    val db = value as SQLiteDatabase
    val schedule = primary as ExecutorHolder
    val config = schedule.config
    val n: Int = config.batchSize
    val spec = secondary as EventSpec
    // The requested priority is loaded first. Other priorities fill the rest of the batch in
    // Priority.values() order. With batchSize 50 and 30 rows returned, the next priority is asked
    // for 20, and the loop stops once nothing is left to fill.
    val remaining = schedule.loadEvents(db, spec, n)
    for (p in Priority.values()) {
      if (p != spec.priority) {
        val iterations = remaining.size
        val bLimit = config.batchSize - iterations
        if (bLimit <= 0) {
          break
        }
        remaining.addAll(schedule.loadEvents(db, spec.withPriority(p), bLimit))
      }
    }
    val eventIdToMetadata = HashMap<Long, MutableSet<MetadataEntry>>()
    // This builds a clause such as "event_id IN (4,7,9)". With no events it becomes "event_id IN
    // ()".
    val sb = StringBuilder("event_id IN (")
    var i = 0
    while (i < remaining.size) {
      sb.append((remaining[i] as EventRow).id)
      if (i < remaining.size - 1) {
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
      while (cursor.moveToNext()) {
        val id = cursor.getLong(0)
        var rows = eventIdToMetadata[id]
        if (rows == null) {
          // A set is created the first time an event id appears in the cursor.
          rows = HashSet()
          eventIdToMetadata[id] = rows
        }
        rows.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
      }
    } finally {
      // The cursor is closed even when reading a row throws.
      cursor.close()
    }
    val iterator = remaining.listIterator()
    while (iterator.hasNext()) {
      val row = iterator.next() as EventRow
      // Events without metadata are kept unchanged. iterator.set replaces rows in place, so the
      // list order is preserved.
      if (!eventIdToMetadata.containsKey(row.id)) {
        continue
      }
      val rowBuilder = row.event.toBuilder()
      val id = row.id
      for (pair in eventIdToMetadata[id]!!) {
        rowBuilder.addMetadata(pair.name, pair.value)
      }
      val event = rowBuilder.build()
      iterator.set(EventRow(id, row.context, event))
    }
    return remaining
  }

  override fun create(container: Container): Any? {
    when (kind) {
      7 -> {
        val context = container.get(Context::class.java) as Context
        val version = (secondary as VersionReader).read(context)
        return LibraryVersion(primary as String, version)
      }

      else -> {
        val name = primary as String
        val registration = secondary as Registration
        try {
          // endSection is in finally, so the trace section stays balanced even when the factory
          // throws.
          Trace.beginSection(name)
          return registration.factory.create(container)
        } finally {
          Trace.endSection()
        }
      }
    }
  }

  /**
   * Both handlers receive the same provider, primary first.
   */
  override fun handle(provider: Provider) {
    (primary as DeferredHandler).handle(provider)
    (secondary as DeferredHandler).handle(provider)
  }

  override fun execute(): Any? {
    when (kind) {
      5 -> {
        val database = (primary as Executor).store as ExecutorHolder
        val events = secondary as Iterable<*>
        // Nothing is compiled or run when there are no events to delete.
        if (events.iterator().hasNext()) {
          val sql = "DELETE FROM events WHERE _id in " + ExecutorHolder.toInClause(events)
          database.getDatabase().compileStatement(sql).execute()
        }
        return null
      }

      else -> {
        val eventProcessor = primary as Executor
        for (entry in (secondary as Map<*, *>).entries) {
          // Each map value is an Int count, recorded as a loss for its String key under
          // INVALID_PAYLOD.
          val count = (entry.value as Int).toLong()
          val reason = FailureReason.INVALID_PAYLOD
          val key = entry.key as String
          (eventProcessor.metricsStore as ExecutorHolder).recordLoss(count, reason, key)
        }
        return null
      }
    }
  }

  override fun cancel() {
    val operation = secondary as a0_2
    (primary as Animator).end()
    if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
      Log.v("FragmentManager", "Animator from operation $operation has been canceled.")
    }
  }

  override fun then(task: Task): Any? {
    val access = primary as StoreAccess
    val key = secondary as String
    // The request for key is removed under the lock on access. The task is returned unchanged.
    synchronized(access) {
      (access.requests as KeyedMap).remove(key)
      return task
    }
  }

  override fun onComplete(task: Task) {
    when (kind) {
      1 -> {
        val deviceToken = primary as SecurePreferences
        val message = "isSuccessful=" + task.isSuccessful()
        if (Logs.compare(5, 2) <= 0) {
          Log.d("FCM", message)
        }
        if (task.isSuccessful()) {
          val token = task.getResult() as String?
          val tokenMessage = Logs.concat("getTask-token=", token, "msg")
          if (Logs.compare(5, 3) <= 0) {
            Log.i("FCM", tokenMessage)
          }
          // readString()!! throws when no device_token is stored. A changed token is written
          // before the listener is registered.
          if (deviceToken.readString("device_token")!! != token) {
            deviceToken.writeString("device_token", token!!)
            val messaging = FirebaseMessaging.c()
            messaging.h.i(TokenListener())
          }
          // A login is launched only when the token differs from login_token, a ProfileState is
          // present, and both saved credentials are non-empty.
          if (deviceToken.readString("login_token")!! != token!!) {
            val view = secondary as ProfileState?
            if (view != null) {
              val handleRequest = view.storage
              val username = handleRequest.readString("preference_last_login_name")!!
              val password = handleRequest.readString("preference_last_login_pwd")!!
              if (username.length != 0 && password.length != 0) {
                CoroutineBuilders.launch(
                  b0_2.i(view), DispatcherPool.background, 0,
                  ProfileLoginBlock(view, username, password, token, null), 2
                )
              }
            }
          }
        }
      }

      else -> (primary as IntentHandler).handle(secondary as Intent)
    }
  }
}
