/*
 * Pairs an intent with an initially incomplete future that the handler of the intent completes.
 */
package common

import android.content.Intent
import java.util.concurrent.CompletableFuture

/** An intent handed to the messaging service and the work that completes with it (firebase-messaging keeps its request private). */
class BindRequest(@JvmField val intent: Intent) {
    @JvmField
    val completion = CompletableFuture<Void?>()
}
