/*
 * Attaches a ScaleApplyObserver, built from the preferences and this fragment, to the fragment's
 * own lifecycle, not its view lifecycle.
 */
package cc.quarovo.vpager.ui

import androidx.fragment.app.Fragment
import app.security.SecurePreferences

/** Recreates the activity when this fragment's view goes after the stored font size changed. */
fun Fragment.addObserverScaleApply(preferences: SecurePreferences) {
    lifecycle.addObserver(ScaleApplyObserver(preferences, this))
}
