package ui.splash

import splash.SplashBase
import android.app.Activity
import android.util.TypedValue
import android.view.ViewGroup

class SplashScreenController(activity: Activity) : SplashBase(activity) {

    val listener = SplashScreenAttachListener(this, activity)

    /**
     * The theme is resolved before the listener is set. A ViewGroup holds one hierarchy listener,
     * so this replaces any earlier one.
     */
    override fun installSplashListener() {
        val activity = this.target as Activity
        val theme = activity.theme
        val attributes = TypedValue()
        resolveTheme(theme, attributes)
        (activity.window.decorView as ViewGroup).setOnHierarchyChangeListener(listener)
    }
}
