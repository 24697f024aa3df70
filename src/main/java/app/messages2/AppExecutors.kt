/*
 * Executors shared by the whole process, created lazily on the first getInstance call.
 */
package app.messages2

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The app's shared executors: one thread for disk writes, and the main thread. */
class AppExecutors private constructor() {

    /**
     * A single thread runs disk tasks one at a time, in the order they were submitted.
     */
    val diskIO: Executor = Executors.newSingleThreadExecutor()

    /**
     * Posts each task to the main looper, so it runs later even when called from the main thread.
     */
    val mainThread: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }

    companion object {
        private val shared by lazy { AppExecutors() }

        @JvmStatic
        fun getInstance(): AppExecutors = shared
    }
}
