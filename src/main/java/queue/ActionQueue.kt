/*
 * Keeps actions in arrival order under the instance lock; runNext takes one out under the lock but
 * runs it outside, so other threads can add meanwhile, and does nothing when empty.
 */
package queue

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Actions run one after another on [executor]: the serial queue TaskRunner's last kind drives. */
class ActionQueue(@JvmField val executor: Executor) {
    private val actions = ArrayDeque<Runnable>()

    @Synchronized
    fun add(action: Runnable) {
        actions.add(action)
    }

    fun runNext() {
        val next = synchronized(this) { actions.poll() }
        next?.run()
    }
}
