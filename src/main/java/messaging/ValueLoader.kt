/*
 * A fun interface, so a lambda can serve; load may return null.
 */
package messaging

/** The work a task runs for its result (what gms Tasks.call runs as a Callable). */
fun interface ValueLoader {
    fun load(): Any?
}
