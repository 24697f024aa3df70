/*
 * Forwards an immediate upload of a transport context's stored events to the datatransport
 * runtime's uploader, on the calling thread, passing the attempt number through.
 */
package runtime

import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.TransportRuntime

/** A transport whose events go to [transportContext] (datatransport's TransportImpl is package-private). */
interface EventTransport {
    val transportContext: TransportContext
}

/** Sends a transport context's stored events now, through the runtime's uploader. */
class EventRuntime private constructor() {
    val scheduler: EventRuntime get() = this

    fun schedule(context: TransportContext, attempt: Int) {
        TransportRuntime.getInstance().uploader.logAndUpdateState(context, attempt)
    }

    companion object {
        /**
         * Each call builds a new instance; since it holds no state, any instance behaves the same,
         * and scheduler returns that same object.
         */
        @JvmStatic
        fun getInstance(): EventRuntime = EventRuntime()
    }
}
