/*
 * Two small holders for background work. One pairs a preferences key and separator with an
 * in-memory deque of strings, and the other is a Runnable that only calls runNext on its action
 * queue.
 */
package app.background

import android.content.SharedPreferences
import java.util.ArrayDeque

/**
 * A queue of strings kept in shared preferences under one key, each followed by the separator
 * (firebase-messaging's SharedPreferencesQueue is package-private).
 */
class PrefsWriteState(
    @JvmField val preferences: SharedPreferences,
    @JvmField val key: String,
    @JvmField val separator: String
) {
    /**
     * The deque starts empty, and nothing here loads it from preferences or saves it.
     */
    @JvmField
    val queue = ArrayDeque<String>()
}

/** The hand-off that runs the next queued action of [queue] (TaskRunner's last kind posts it). */
class RunNextAction(private val kind: Int, private val queue: queue.ActionQueue) : Runnable {
    override fun run() {
        queue.runNext()
    }
}
