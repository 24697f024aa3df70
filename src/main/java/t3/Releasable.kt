/*
 * Implementers answer both a release step and an event callback with an optional payload.
 */
package t3

// The release and event callbacks that DataCodec answers (no library class fits both).
interface Releasable {
    fun release()

    fun onEvent(id: Int, payload: java.io.Serializable?)
}
