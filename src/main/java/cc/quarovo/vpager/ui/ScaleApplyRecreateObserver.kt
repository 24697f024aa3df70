/*
 * Remembers the font scale it was built with. When its owner is destroyed, it recreates the
 * fragment's activity if the stored font_size_scale (default 1) differs, so new resources pick up
 * the new scale.
 */
package cc.quarovo.vpager.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.security.SecurePreferences

class ScaleApplyRecreateObserver(private val preferences: SecurePreferences, val fontScale: Int, val fragment: Fragment): DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (preferences.readInt("font_size_scale", 1) != fontScale) {
            // Built with 2 and the stored value now 3, the activity is recreated; still 2, nothing
            // happens.
            fragment.requireActivity().recreate()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    override fun onStart(owner: LifecycleOwner) {

    }
}
