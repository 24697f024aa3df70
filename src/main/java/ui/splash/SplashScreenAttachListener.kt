/*
 * Waits for the splash view to be added to the decor view. It then probes the insets once and
 * records in the controller whether the decor fits the system windows. After that it unregisters
 * itself.
 */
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

    override fun onChildViewAdded(parent: View?, child: View?) {
        if (child is SplashScreenView) {
            val rootView = child.rootView
            val insets = WindowInsets.Builder().build()

            val insetsRect = Rect(Int.MIN_VALUE, Int.MIN_VALUE, Int.MAX_VALUE, Int.MAX_VALUE)

            val result = rootView.computeSystemWindowInsets(insets, insetsRect)

            // The decor counts as not fitting only when the same insets object comes back and the
            // rect ends up empty.
            controller.decorFitsWindow = !(insets === result && insetsRect.isEmpty())
            (activity.window.decorView as ViewGroup).setOnHierarchyChangeListener(null)
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        // No-op
    }
}
