/*
 * Builds the main-thread dispatcher once, around a Handler on the main looper. If construction
 * throws, the object from FailureFactory replaces it; when that object is not a MainDispatcher,
 * the field ends up null. createMainHandler prefers an asynchronous handler.
 */
package app.ui

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import app.navigation.FailureFactory

abstract class MainThreadSupport {

    companion object {

        @Volatile
        private var choreographer: Choreographer? = null

        private val mainDispatcher: MainDispatcher? = try {
            MainDispatcher(createMainHandler(Looper.getMainLooper()))
        } catch (e: Throwable) {
            FailureFactory.create(e)
        } as? MainDispatcher

        @JvmStatic
        fun createMainHandler(looper: Looper): Handler =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else {
                try {
                    val constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java, java.lang.Boolean.TYPE
                    )
                    constructor.newInstance(looper, null, true)
                } catch (ignored: NoSuchMethodException) {
                    // Constructor absent: fall back to the plain constructor.
                    Handler(looper)
                }
            }

    }
}
