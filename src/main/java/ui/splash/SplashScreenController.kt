package ui.splash

import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import android.app.Activity
import android.util.TypedValue
import android.view.ViewGroup

class SplashScreenController(val target: Activity) {

    val listener = SplashScreenAttachListener(this, target)

    /** Whether the decor fits the system windows, as the splash view's insets showed. */
    var decorFitsWindow = true

    /**
     * The theme is resolved before the listener is set. A ViewGroup holds one hierarchy listener,
     * so this replaces any earlier one.
     */
    fun installSplashListener() {
        val activity = this.target
        val theme = activity.theme
        val attributes = TypedValue()
        activity.installSplashScreen()
        (activity.window.decorView as ViewGroup).setOnHierarchyChangeListener(listener)
    }
}
