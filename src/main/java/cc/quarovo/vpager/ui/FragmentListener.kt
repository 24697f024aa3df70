/*
 * Lifecycle observer that can be added to any LifecycleOwner, whose only visible output is a
 * warning-level line when its owner is created.
 */
package cc.quarovo.vpager.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Every callback but onCreate is empty; onCreate logs.
 */
class FragmentListener: DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {

    }


    override fun onDestroy(owner: LifecycleOwner) {

    }


    override fun onCreate(owner: LifecycleOwner) {
        // The name comes from this class, not from the owner passed in.
        logw("onCreateA ${FragmentListener::class.java.simpleName}")
    }


    override fun onPause(owner: LifecycleOwner) {
    }


    override fun onStop(owner: LifecycleOwner) {

    }


    override fun onStart(owner: LifecycleOwner) {

    }
}
