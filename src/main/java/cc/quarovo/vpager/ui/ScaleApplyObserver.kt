/*
 * Observer of a fragment's lifecycle. When the fragment is created, it reads font_size_scale
 * (default 1) and registers a FragmentScaleObserver for each view lifecycle owner the fragment
 * publishes. Every other callback does nothing.
 */
package cc.quarovo.vpager.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui2.FragmentScaleObserver
import app.security.SecurePreferences

class ScaleApplyObserver(private val preferences: SecurePreferences, val fragment: Fragment): DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {

    }


    override fun onDestroy(owner: LifecycleOwner) {

    }


    override fun onCreate(owner: LifecycleOwner) {
        preferences.readInt("font_size_scale", 1).let { FragmentScaleObserver(preferences, it, fragment) }.let {
            // Using the fragment as LiveData owner removes this subscription when the fragment is
            // destroyed.
            fragment.viewLifecycleOwnerLiveData.observe(fragment, it)
        }
    }


    override fun onPause(owner: LifecycleOwner) {
    }


    override fun onStop(owner: LifecycleOwner) {
    }


    override fun onStart(owner: LifecycleOwner) {
    }
}
