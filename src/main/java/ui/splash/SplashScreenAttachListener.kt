package ui.splash

import android.view.WindowInsets
import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.window.SplashScreenView

class SplashScreenAttachListener(
    val controller: SplashScreenController,
    val activity: Activity
) : ViewGroup.OnHierarchyChangeListener {

    /**
     * Removes itself from the decor view once the first SplashScreenView arrives, so this body
     * runs at most once.
     */
    override fun onChildViewAdded(parent: View?, child: View?) {
        // Other children are ignored and the listener stays attached for them.
        if (child is SplashScreenView) {
            val splashView: SplashScreenView = child
            val rootView = splashView.rootView
            val insets = WindowInsets.Builder().build()

            val l = Int.MIN_VALUE
            val t = Int.MIN_VALUE
            val r = Int.MAX_VALUE
            val b = Int.MAX_VALUE
            // Bounds span the full Int range in both directions.
            val insets_rect = Rect(l, t, r, b)

            val result = rootView.computeSystemWindowInsets(insets, insets_rect)

            controller.decorFitsWindow = !(insets === result && insets_rect.isEmpty())
            (activity.window.decorView as ViewGroup).setOnHierarchyChangeListener(null)
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        // No-op
    }
}
