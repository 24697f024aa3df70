/*
 * Lifecycle observer that writes one warning-level log line for each of the six
 * DefaultLifecycleObserver callbacks, naming the event and this class. The order of events on an
 * owner can then be read from the log. The owner argument is ignored, so lines from different
 * owners look alike.
 */
package cc.quarovo.vpager.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class FragmentListenerLogger: DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        logw("onResume ${FragmentListenerLogger::class.java.simpleName}")
    }


    override fun onDestroy(owner: LifecycleOwner) {
        logw("onDestroy ${FragmentListenerLogger::class.java.simpleName}")
    }


    override fun onCreate(owner: LifecycleOwner) {
        logw("onCreate ${FragmentListenerLogger::class.java.simpleName}")
    }


    override fun onPause(owner: LifecycleOwner) {
        logw("onPause ${FragmentListenerLogger::class.java.simpleName}")
    }


    override fun onStop(owner: LifecycleOwner) {
        logw("onStop ${FragmentListenerLogger::class.java.simpleName}")
    }


    override fun onStart(owner: LifecycleOwner) {
        logw("onStart ${FragmentListenerLogger::class.java.simpleName}")
    }
}
